package app;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** The game runs once per JVM: its tests in this order, Exit last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({StartJobTest.class, MenuJobsTest.class, GameJobsTest.class, GameRulesTest.class,
    AdJobsTest.class, ExitJobTest.class})
public class AllTests {
}
