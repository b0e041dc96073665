package hp.soft.solution.cachejunk.killcache.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread, shared by the whole app, that runs jobs one after another off the main
 * thread.
 */
public class ManagerThead {
    private static ManagerThead instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ManagerThead getInstance() {
        if (instance == null) instance = new ManagerThead();
        return instance;
    }

    public void runOtherThead(Runnable runnable) {
        executor.execute(runnable);
    }
}
