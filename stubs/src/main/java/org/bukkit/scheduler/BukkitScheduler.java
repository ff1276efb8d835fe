// Stand-in for the Paper server API's BukkitScheduler: tasks run on the one server thread.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler{
    
    private final ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    
    public Future<?> runTaskLater(JavaPlugin plugin, Runnable task, long ticks){
        // Ticks are a fixed 50 ms here, where Paper counts server ticks and returns a BukkitTask.
        return serverThread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
    }
}
