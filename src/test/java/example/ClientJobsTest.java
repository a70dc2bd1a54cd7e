package example;

import static example.HostTest.host;
import static example.HostTest.launch;
import static example.HostTest.player;
import static org.junit.jupiter.api.Assertions.*;

import com.torrolor.vessels.vehicle.Vehicle;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The client's jobs on the shared host: ladders, aim arcs, footing on a moving hull, deck places, resources. */
class ClientJobsTest {
    @Test
    void aPlayerWalkingOnToTheGalleonsLadderClimbsToHerSternCastle() {
        ServerPlayer p = player(-1.5, 10000.5);
        var ship = (Vehicle) launch(p, "galleon");
        host.tick(2);
        host.step(p, "clienttick");
        // the ladder's foot: x 0, 0.6 before its lowest step at z -5.5, on the main deck (4.94)
        var foot = ship.toWorld(0, 4.94, -4.9);
        host.step(p, "tp " + foot.x + " " + foot.y + " " + foot.z);
        host.step(p, "look " + (ship.getYRot() + 180) + " 0");
        host.step(p, "move forward");
        host.step(p, "clienttick 14");
        host.step(p, "move");
        assertEquals(ship.getY() + 6.94, p.getY(), 0.01, "on the castle top");
    }
}
