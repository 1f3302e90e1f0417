// Stand-in for the host (Minecraft), not the real class: only what the mod, the example and the tests call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** Entities, and blocks that are all full cubes. */
public class Level {
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockPos> blocks = new ArrayList<>();

    public void addFreshEntity(Entity entity) { entities.add(entity); entity.setLevel(this); }
    public void setBlock(BlockPos pos) { blocks.add(pos); }
    public List<Entity> entitiesForRendering() { return entities; }
    public List<BlockPos> blocks() { return blocks; }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
}
