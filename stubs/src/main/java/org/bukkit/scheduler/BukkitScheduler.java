// Stand-in for the Bukkit API: runs tasks later, a tick being 50 ms.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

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
        thread.start();
    }

}
