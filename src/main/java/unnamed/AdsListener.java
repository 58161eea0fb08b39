package unnamed;

/**
 * The listener of an ads request, handed to AdsParser; AdManager is the one.
 */
interface AdsListener {
}
