/*
 * Persists two things in RMS record stores: saved-game settings (a flag, level and time) and a
 * high-score table of at most five name and score records. Each method opens its store, reads or
 * writes records through Data streams in a fixed field order, and closes it; results land in
 * static fields that other screens read. The constructor seeds five placeholder scores into an
 * empty store, and saveScore then overwrites the lowest record once five exist.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Stores the high scores and the saved game settings in record stores.
 */
public final class ScoreStore implements CommandListener {
    private MainCanvas mainCanvas;
    private RecordStore settingsStore;
    private RecordStore scoreStore;

    /**
     * Filled by loadSettings; hasSavedGame stays false until a stored record says otherwise.
     */
    public static int savedHours;
    public static int savedMinutes;
    public static int savedSeconds;
    public static int savedLevel;
    public static boolean hasSavedGame = false;
    /**
     * Filled by loadScores, highest score first, with each name at the same index as its score.
     */
    public static int[] topScores;
    public static String[] topNames;

    private Form nameForm;
    private Command okCommand;
    private Command cancelCommand;
    private TextField nameField;

    public ScoreStore(MainCanvas canvas) {
        mainCanvas = canvas;
        try {
            settingsStore = RecordStore.openRecordStore("BTpkp000", true);
            scoreStore = RecordStore.openRecordStore("BTpkp001", true);
        } catch (Exception e) {
        }
        ensureScores();
    }

    private void ensureScores() {
        if (hasScores()) {
            return;
        }
        // Adds placeholders "*****1" to "*****5" with score 0; with fewer than five records each
        // call appends, so the table has five entries for loadScores to sort.
        for (int i = 1; i <= 5; i++) {
            saveScore("*****" + i, 0);
        }
    }

    private boolean hasScores() {
        try {
            // Any record at all counts as scores present; a store error reports none, which leads
            // the constructor to seed.
            if (scoreStore.getNumRecords() <= 0) {
                return false;
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
    * Function showNameEntry
    *@purpose
    * Builds the form where the user can enter a name for the high score,
    * then returns to the main menu.
    *@parameters
    * none
    *@returns
    * nothing
    */
    public final void showNameEntry() {
        System.out.println("come in Enter Name");
        nameForm = new Form("Score");
        // Names are limited to 12 characters of any kind.
        nameField = new TextField("Enter name: ", "", 12, TextField.ANY);
        okCommand = new Command("Ok", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.addCommand(cancelCommand);
        // This store handles the Ok and Cancel commands in commandAction.
        nameForm.setCommandListener(this);
        mainCanvas.splashCanvas.midlet.setScreen(nameForm);
    }

    /**
    * Function commandAction
    *@purpose
    * Command handler for the Ok and Cancel commands of the name form.
    *@parameters
    * c: the command that was invoked
    * d: the screen the command came from
    *@returns
    * nothing
    */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            String name = nameField.getString();
            // An empty name is saved as "No Name", together with the score from GameStatus.
            if (name.length() == 0) {
                name = "No Name";
            }
            saveScore(name, GameStatus.score);
            mainCanvas.gameCanvas.quitToMenu();
        } else if (c == cancelCommand) {
            mainCanvas.gameCanvas.quitToMenu();
        }
        // Both commands leave through quitToMenu; the form and field are then dropped so the next
        // entry builds fresh ones.
        nameField = null;
        nameForm = null;
    }

    private void saveScore(String playerName, int score) {
        try {
            // The lowest record is found first; that call opens and closes the store, so it is
            // reopened below.
            int lowestRecord = findLowestScoreRecord();
            scoreStore = RecordStore.openRecordStore("BTpkp001", true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            // The record layout is a UTF name followed by an int score, the order
            // findLowestScoreRecord and loadScores read back.
            dataOutputStream.writeUTF(playerName);
            dataOutputStream.writeInt(score);
            dataOutputStream.flush();
            byte b[] = outputStream.toByteArray();
            // Below five records the score is appended; otherwise it overwrites the lowest record,
            // so with scores 0, 0, 30, 50, 70 one of the 0 entries is replaced.
            if (scoreStore.getNumRecords() < 5) {
                scoreStore.addRecord(b, 0, b.length);
            } else {
                scoreStore.setRecord(lowestRecord, b, 0, b.length);
            }
            outputStream.reset();
            outputStream.close();
            dataOutputStream.close();
            scoreStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Problen in Write Score DB=" + ex);
        }
    }

    private int findLowestScoreRecord() {
        int id = 0;
        // Scores at or below the running minimum replace it, so among ties the later record in
        // enumeration order wins; with no records or an error the result is 0.
        int lowestScore = 147483647;
        String u_name;
        int u_score;
        try {
            scoreStore = RecordStore.openRecordStore("BTpkp001", true);
            RecordEnumeration re = scoreStore.enumerateRecords(null, null, true);
            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                byte b[] = scoreStore.getRecord(recordId);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                u_name = dataInputStream.readUTF();
                u_score = dataInputStream.readInt();
                System.out.println("UserName = " + u_name);
                if (u_score <= lowestScore) {
                    lowestScore = u_score;
                    id = recordId;
                }
            }
            scoreStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("line no 272" + ex);
            ex.printStackTrace();
        }
        return id;
    }

    public final void loadScores() {
        try {
            int score;
            String n;
            scoreStore = RecordStore.openRecordStore("BTpkp001", true);
            // One 100-byte buffer is reused for every record; reset rewinds the stream to its
            // start, so each read begins at offset 0.
            byte b[] = new byte[100];
            ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            topScores = new int[scoreStore.getNumRecords()];
            topNames = new String[scoreStore.getNumRecords()];
            // Records are fetched by ids 1 to n, which matches this class since it only adds up to
            // five records and never deletes any.
            for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
                scoreStore.getRecord(i, b, 0);
                topNames[i - 1] = dataInputStream.readUTF();
                topScores[i - 1] = dataInputStream.readInt();
                inputStream.reset();
            }
            // Exchange sort into descending order over the first five entries, which relies on the
            // store holding five records as the constructor ensures; 10, 50, 0, 30, 0 becomes 50,
            // 30, 10, 0, 0.
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 5; j++) {
                    if (topScores[i] < topScores[j]) {
                        score = topScores[i];
                        n = topNames[i];
                        topScores[i] = topScores[j];
                        topNames[i] = topNames[j];
                        topScores[j] = score;
                        topNames[j] = n;
                    }
                }
            }
            inputStream.close();
            dataInputStream.close();
            scoreStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Problen in Read Score DB=" + ex);
        }
    }

    public final void saveSettings(boolean saved, int level, int hours, int minutes, int seconds) {
        try {
            settingsStore = RecordStore.openRecordStore("BTpkp000", true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            // The layout is a boolean then four ints, 17 bytes in all, read back in the same order
            // by loadSettings.
            dataOutputStream.writeBoolean(saved);
            dataOutputStream.writeInt(level);
            dataOutputStream.writeInt(hours);
            dataOutputStream.writeInt(minutes);
            dataOutputStream.writeInt(seconds);
            dataOutputStream.flush();
            byte b[] = outputStream.toByteArray();
            // The settings store keeps a single record: the last id from enumeration is
            // overwritten, and a record is added only when the store is empty.
            if (settingsStore.getNumRecords() > 0) {
                int id = 1;
                RecordEnumeration re = settingsStore.enumerateRecords(null, null, true);
                while (re.hasNextElement()) {
                    id = re.nextRecordId();
                }
                settingsStore.setRecord(id, b, 0, b.length);
            } else {
                settingsStore.addRecord(b, 0, b.length);
            }
            outputStream.reset();
            outputStream.close();
            dataOutputStream.close();
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Problen in Write Setting DB=" + ex);
        }
    }

    public final void loadSettings() {
        try {
            settingsStore = RecordStore.openRecordStore("BTpkp000", true);
            byte b[] = new byte[1500];
            ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // Every record is read in turn, so the last one's values are kept; an empty store
            // leaves the static fields as they were.
            for (int i = 1; i <= settingsStore.getNumRecords(); i++) {
                settingsStore.getRecord(i, b, 0);
                hasSavedGame = dataInputStream.readBoolean();
                savedLevel = dataInputStream.readInt();
                savedHours = dataInputStream.readInt();
                savedMinutes = dataInputStream.readInt();
                savedSeconds = dataInputStream.readInt();
                inputStream.reset();
            }
            inputStream.close();
            dataInputStream.close();
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Problen in Read Setting DB=" + ex);
        }
    }
}
