// Stand-in for a renamed callback executor.
package v1;

import java.util.concurrent.Executor;

public class j_2 {
    private final Executor executor;

    public j_2(Executor executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
