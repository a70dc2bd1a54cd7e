package example;

import static example.HostTest.host;
import static example.HostTest.hitWith;
import static example.HostTest.near;
import static example.HostTest.player;
import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.arms.Arms.Weapon;
import com.torrolor.vessels.army.Soldier;
import com.torrolor.vessels.caravan.Caravans;
import com.torrolor.vessels.caravan.CartMerchant;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Arms against a raised shield, caravans and their merchants, and squads, on the shared host. */
class ArmsCaravansSquadsTest {

    @Test
    void aRaisedShieldStopsASwordButAFlailPassesIt() {
        ServerPlayer attacker = player(-2000.5, 2000.5);
        ServerPlayer guard = player(-2000.5, 2002.5);
        host.step(guard, "give minecraft:shield");
        host.step(guard, "look 180 0");
        assertEquals("use -> CONSUME", host.step(guard, "use"));
        assertEquals(0F, hitWith(attacker, Weapon.LONGSWORD, guard), 1e-4);
        assertEquals(9F, hitWith(attacker, Weapon.FLAIL, guard), 1e-4);
    }
}
