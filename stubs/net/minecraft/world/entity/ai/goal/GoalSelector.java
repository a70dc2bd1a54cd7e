// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/** Runs the goals that can run, the lower number first; a lower number takes a flag from a higher one. */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    public void addGoal(int priority, Goal goal) {
        int at = 0;
        while (at < goals.size() && goals.get(at).priority <= priority) at++;
        goals.add(at, new Entry(priority, goal));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : goals) {
            if (e.running || !e.goal.canUse()) continue;
            List<Entry> blockers = new ArrayList<>();
            boolean free = true;
            for (Entry o : goals) {
                if (!o.running || java.util.Collections.disjoint(o.goal.getFlags(), e.goal.getFlags())) continue;
                if (o.priority > e.priority && o.goal.isInterruptable()) blockers.add(o);
                else free = false;
            }
            if (!free) continue;
            for (Entry b : blockers) {
                b.running = false;
                b.goal.stop();
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }
}
