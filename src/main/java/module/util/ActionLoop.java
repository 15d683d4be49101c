package module.util;

/**
 * Runs action() again and again on the thread it is started on (new Thread(loop).start()),
 * waiting interval milliseconds before each run (in preAction()), until cancel(). action() runs off the UI thread,
 * so subclasses post view changes themselves.
 */
public abstract class ActionLoop implements Runnable {
    private final long interval;
    private volatile boolean cancelled = false;
    private volatile boolean skipNext = false;
    private volatile Thread thread;

    public ActionLoop(long interval) {
        this.interval = interval;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        try {
            while (!cancelled) {
                preAction();
                if (cancelled) {
                    break;
                }
                if (skipNext) {
                    skipNext = false;
                } else {
                    action();
                }
            }
        } catch (InterruptedException e) {
            // cancel() interrupts a waiting loop; the loop ends.
        }
    }

    /**
     * Runs before every turn, including skipped ones: waits the interval. An override replaces that wait.
     */
    protected void preAction() throws InterruptedException {
        Thread.sleep(interval);
    }

    protected abstract void action();

    /**
     * Stops the loop. A turn already running finishes first; a waiting loop ends at once.
     */
    public void cancel() {
        cancelled = true;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    /**
     * The next turn waits as usual but does not call action().
     */
    public void skipNext() {
        skipNext = true;
    }
}
