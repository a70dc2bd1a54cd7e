// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Who runs a command, where, facing which way, and with what permission level. */
public class CommandSourceStack {
    private final ServerLevel level;
    private final @Nullable Entity entity;
    private final Vec3 position;
    private final Vec2 rotation;
    private final int permission;

    public CommandSourceStack(ServerLevel level, @Nullable Entity entity, Vec3 position, Vec2 rotation, int permission) {
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.permission = permission;
    }

    /** A player's source: at the player, facing as the player does. */
    public static CommandSourceStack of(Player p, int permission) {
        return new CommandSourceStack((ServerLevel) p.level(), p, p.position(), new Vec2(p.getXRot(), p.getYRot()), permission);
    }

    public ServerLevel getLevel() { return level; }
    public @Nullable Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public Vec2 getRotation() { return rotation; }
    public boolean hasPermission(int level) { return permission >= level; }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) { tell(message.get()); }
    public void sendFailure(Component message) { tell(message); }

    private void tell(Component c) {
        if (entity instanceof Player p) p.sendSystemMessage(c);
        else System.out.println(c.getString());
    }
}
