// Stand-in for the Bukkit API: runs tasks later, a tick being 50 ms.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Thread> tasks = new ArrayList<>();

    /** Runs the task on a thread of its own after delay ticks; the thread ends with the server. */
    public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delay * 50L);
                task.run();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        thread.setDaemon(true);
        tasks.add(thread);
        thread.start();
    }

    /** Tasks that have not started yet never run. */
    public void cancelTasks() {
        for (Thread thread : tasks) {
            thread.interrupt();
        }
        tasks.clear();
    }

}
