// Stand-in for the phone line the call goes over, in process: when dialled the far end answers (tells the
// call-center server) on the line's own daemon thread; a test can make the far end hang up.
package stub;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneLine {
    public interface Listener { void onFarEndHangUp(); }

    private static final PhoneLine LINE = new PhoneLine();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "phone-line");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean busy, answers = true;
    private volatile String dialled;
    private volatile Listener listener;

    public static PhoneLine get() { return LINE; }

    public String number() { return "4008206688"; }

    public boolean busy() { return busy; }

    public void dial(String number, Listener l) {
        busy = true;
        dialled = number;
        listener = l;
        thread.execute(() -> { if (answers) CallCenterServer.get().lineAnswered(number); });
    }

    public void hangUp() {
        busy = false;
        CallCenterServer.get().lineEnded(dialled);
    }

    /** Test only. */
    public void setAnswers(boolean a) { answers = a; }

    /** Test only: the far end hangs up. */
    public void dropFarEnd() {
        hangUp();
        thread.execute(listener::onFarEndHangUp);
    }
}
