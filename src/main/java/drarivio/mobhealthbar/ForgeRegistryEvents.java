/*
 * Finds which living entity the camera is aiming at and draws a health display above entities, all
 * through static members. renderFirstPerson, and renderThirdPerson when the given avatar's name
 * matches the camera entity's, ray-pick from the camera and leave the hovered entity in
 * crosshairPickEntity and the final pick in hitResult. renderHpBar reads that field together with
 * the ModConfigs flags to decide whether an entity gets a bar, then builds a camera-facing pose
 * and draws one of several textured bar layouts or rows of hearts, plus name and health text. The
 * drawing goes through blit, which submits textured quads with a memoized unlit translucent
 * RenderType, and drawString, which submits text. Because renderHpBar compares against
 * crosshairPickEntity, the hover state it sees is whatever the most recent pick call left.
 */
package drarivio.mobhealthbar;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import static drarivio.mobhealthbar.configs.ModConfigs.*;

/**
 * Holds only static state and static methods, so the pick results are shared by every caller in
 * the client.
 */
public class ForgeRegistryEvents {


    /**
     * Accepts only LivingEntity instances. The squared distance is compared directly with
     * RENDER_DISTANCE, without squaring the config value, so RENDER_DISTANCE 64 admits entities up
     * to 8 blocks away and anything else returns false.
     */
    public static boolean isNameplateInRenderDistance(Entity entity, double distanceSqr) {

        if(entity instanceof LivingEntity) {

            if((distanceSqr > RENDER_DISTANCE))
                return false;

            return true;
        }

        return false;
    }

    /**
     * The living entity under the crosshair from the last pick call, or null. It is reset to null
     * at the start of every pick that runs, and renderHpBar compares it by identity.
     */
    public static Entity crosshairPickEntity = null;
    /**
     * Last pick result: a block hit, a synthetic miss, or the entity hit. It is also read inside
     * the pick methods to decide whether an entity hit may replace it.
     */
    public static HitResult hitResult;


    /**
     * Same picking as renderFirstPerson, but it only runs when the avatar's name string equals the
     * camera entity's name string; any other avatar leaves crosshairPickEntity and hitResult
     * untouched.
     */
    public static void renderThirdPerson(Avatar playerEntity) {
        // A non-Player avatar gets the empty string, so it only passes the next test if the camera
        // entity's name string is empty too.
        String playerName = playerEntity instanceof Player playerIn && playerIn.getName() != null ? playerIn.getName().getString() : "";

        if (playerName.equals(Minecraft.getInstance().getCameraEntity().getName().getString())) {
            crosshairPickEntity = null;
            Minecraft mc = Minecraft.getInstance();
            if (SHOW_HOVERED_MOB) {
                Entity cameraEntity = mc.getCameraEntity();
                if (cameraEntity != null && mc.level != null) {
                    float partialTicks = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
                    double pickRange = mc.player.blockInteractionRange();
                    // Entity reach is widened by RENDER_DISTANCE, used here as a length in blocks:
                    // entity reach 3 with RENDER_DISTANCE 30 gives 33.
                    double entityPickRange = mc.player.entityInteractionRange() + RENDER_DISTANCE;
                    // Fluids are ignored by this block pick. The larger of the two ranges is used
                    // so the ray reaches as far as the entity search below.
                    hitResult = cameraEntity.pick(Math.max(pickRange, entityPickRange), partialTicks, false);
                    Vec3 eyePosition = cameraEntity.getEyePosition(partialTicks);
                    pickRange = Math.max(pickRange, entityPickRange);
                    // Starting limit for the entity search: the square of the full pick range when
                    // no block is hit.
                    double pickRangeSqr = pickRange * pickRange;



                    if (hitResult != null && hitResult.getType() != HitResult.Type.MISS) {
                        // A block hit shrinks the limit to the squared distance to that block, so
                        // entities behind it are excluded: a block 6 blocks away gives 36.
                        pickRangeSqr = hitResult.getLocation().distanceToSqr(eyePosition);
                        double blockRange = mc.player.blockInteractionRange();
                        // A block past block reach is turned into a miss at the same spot, but
                        // pickRangeSqr keeps the block distance, so the block still hides entities
                        // behind it.
                        if (pickRangeSqr > blockRange * blockRange) {
                            Vec3 position = hitResult.getLocation();
                            hitResult = BlockHitResult.miss(position, Direction.getApproximateNearest(eyePosition.x, eyePosition.y, eyePosition.z), BlockPos.containing(position));
                        }
                    }

                    Vec3 viewVector = cameraEntity.getViewVector(1.0F);
                    Vec3 rayEnd = eyePosition.add(viewVector.x * pickRange, viewVector.y * pickRange, viewVector.z * pickRange);
                    // Broad-phase box for the entity query: the camera's box stretched along the
                    // full view ray and grown by 1 on every axis.
                    AABB searchBox = cameraEntity.getBoundingBox().expandTowards(viewVector.scale(pickRange)).inflate(1.0D, 1.0D, 1.0D);
                    // Spectators and entities that are not pickable are dropped before any box
                    // test.
                    EntityHitResult entityHitResult = getEntityHitResult(cameraEntity, eyePosition, rayEnd, searchBox, (candidate) -> {
                        return !candidate.isSpectator() && candidate.isPickable();
                    }, pickRangeSqr);
                    if (entityHitResult != null) {
                        Entity hitEntity = entityHitResult.getEntity();
                        Vec3 hitLocation = entityHitResult.getLocation();
                        double hitDistanceSqr = eyePosition.distanceToSqr(hitLocation);
                        // The hit must lie within both the search limit and the squared entity
                        // range; otherwise the result becomes a miss at the entity hit point and
                        // no entity is stored.
                        if (!(hitDistanceSqr > pickRangeSqr) && !(hitDistanceSqr > entityPickRange * entityPickRange)) {
                            // A hit at exactly the block distance leaves the block result in place
                            // unless hitResult is null.
                            if (hitDistanceSqr < pickRangeSqr || hitResult == null) {
                                hitResult = entityHitResult;
                                // Only entities that also pass the render-distance check are
                                // stored for the hover display.
                                if ((hitEntity instanceof LivingEntity || hitEntity instanceof ItemFrame) && isNameplateInRenderDistance(hitEntity, mc.getEntityRenderDispatcher().distanceToSqr(hitEntity))) {
                                    crosshairPickEntity = hitEntity;
                                }
                            }
                        } else {
                            // Out-of-range entity hits become a miss facing along the view vector.
                            hitResult = BlockHitResult.miss(hitLocation, Direction.getApproximateNearest(viewVector.x, viewVector.y, viewVector.z), BlockPos.containing(hitLocation));
                        }
                    }


                }
            }
        }

    }

    /**
     * Runs the crosshair pick for the camera entity with no name check. It clears
     * crosshairPickEntity first, so a pick that finds nothing leaves it null. When
     * SHOW_HOVERED_MOB is off, it only clears the field.
     */
    public static void renderFirstPerson() {
        crosshairPickEntity = null;
        Minecraft mc = Minecraft.getInstance();
        if (SHOW_HOVERED_MOB) {
            Entity cameraEntity = mc.getCameraEntity();
            if (cameraEntity != null && mc.level != null) {
                float partialTicks = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
                double pickRange = mc.player.blockInteractionRange();
                double entityPickRange = mc.player.entityInteractionRange() + RENDER_DISTANCE;
                // The block ray uses the larger of block reach and widened entity reach, with
                // fluids ignored.
                hitResult = cameraEntity.pick(Math.max(pickRange, entityPickRange), partialTicks, false);
                Vec3 eyePosition = cameraEntity.getEyePosition(partialTicks);
                pickRange = Math.max(pickRange, entityPickRange);
                double pickRangeSqr = pickRange * pickRange;

                // When a block is hit, pickRangeSqr becomes the squared distance to it, so
                // getEntityHitResult cannot return an entity farther than that block.
                if (hitResult != null && hitResult.getType() != HitResult.Type.MISS) {
                    pickRangeSqr = hitResult.getLocation().distanceToSqr(eyePosition);
                    double blockRange = mc.player.blockInteractionRange();
                    // A block beyond block reach is downgraded to a miss, yet it still limits the
                    // entity search through pickRangeSqr.
                    if (pickRangeSqr > blockRange * blockRange) {
                        Vec3 position = hitResult.getLocation();
                        hitResult = BlockHitResult.miss(position, Direction.getApproximateNearest(eyePosition.x, eyePosition.y, eyePosition.z), BlockPos.containing(position));
                    }
                }

                Vec3 viewVector = cameraEntity.getViewVector(1.0F);
                Vec3 rayEnd = eyePosition.add(viewVector.x * pickRange, viewVector.y * pickRange, viewVector.z * pickRange);
                // Candidate entities are gathered from this box, which covers the whole ray plus 1
                // block of slack on each axis.
                AABB searchBox = cameraEntity.getBoundingBox().expandTowards(viewVector.scale(pickRange)).inflate(1.0D, 1.0D, 1.0D);

                EntityHitResult entityHitResult = getEntityHitResult(cameraEntity, eyePosition, rayEnd, searchBox, (candidate) -> {
                    return !candidate.isSpectator() && candidate.isPickable();
                }, pickRangeSqr);

                    if (entityHitResult != null) {
                    Entity hitEntity = entityHitResult.getEntity();
                    Vec3 hitLocation = entityHitResult.getLocation();
                    double hitDistanceSqr = eyePosition.distanceToSqr(hitLocation);

                    // Both squared limits must hold. The second one matters only when block reach
                    // exceeds the widened entity reach, because pickRange is the larger of the
                    // two.
                    if (!(hitDistanceSqr > pickRangeSqr) && !(hitDistanceSqr > entityPickRange * entityPickRange)) {
                        // A hit must be strictly nearer than the limit to replace an existing
                        // hitResult.
                        if (hitDistanceSqr < pickRangeSqr || hitResult == null) {
                            hitResult = entityHitResult;

                            // A candidate must pass both the type test and the render-distance
                            // test before it becomes the hovered entity.
                            if ((hitEntity instanceof LivingEntity || hitEntity instanceof ItemFrame)
                                    && isNameplateInRenderDistance(hitEntity, mc.getEntityRenderDispatcher().distanceToSqr(hitEntity))) {
                                crosshairPickEntity = hitEntity;
                            }
                        }
                    }
                    else {
                        // An entity found beyond the allowed range still changes hitResult, to a
                        // miss at the entity hit point.
                        hitResult = BlockHitResult.miss(hitLocation, Direction.getApproximateNearest(viewVector.x, viewVector.y, viewVector.z), BlockPos.containing(hitLocation));
                    }
                }


            }
        }
    }

        /* Finds the nearest entity along the ray; each pick box is grown with its
         distance to the camera so far mobs are easier to hover over. */
        public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 startVec, Vec3 endVec, AABB boundingBox,
                                                          Predicate<Entity> filter, double maxDistanceSqr) {
            // Candidates come from the shooter's own level. getEntities excludes the shooter
            // itself and applies the filter.
            Level level = shooter.level();
            // closestDistanceSqr is a squared distance, like maxDistanceSqr. A negative argument
            // stops the inside-the-box branch from ever choosing an entity.
            double closestDistanceSqr = maxDistanceSqr;
            Entity closest = null;
            Vec3 closestLocation = null;
            for (Entity candidate : level.getEntities(shooter, boundingBox, filter)) {

                // The margin is the camera distance to the candidate divided by 50, but never
                // below 1.0: at 30 blocks it is 1.0, and at 150 blocks it is 3.0.
                double margin = Math.max (1.0 ,Math.max(0.1f, Math.sqrt(Minecraft.getInstance().getEntityRenderDispatcher().distanceToSqr(candidate)) / 50D));
                // The box is grown by the entity's pick radius plus the margin before the ray
                // test, so distant mobs have larger targets.
                AABB pickBox = candidate.getBoundingBox().inflate (candidate.getPickRadius () + margin);
                Optional<Vec3> clip = pickBox.clip(startVec, endVec);
                // A start point inside an inflated box takes that entity at once and sets
                // closestDistanceSqr to 0. Every later candidate then passes the
                // closestDistanceSqr == 0 test, so a later box that the ray merely clips still
                // replaces it.
                if (pickBox.contains(startVec)) {
                        if (closestDistanceSqr >= 0.0D) {
                            closest = candidate;
                            closestLocation = clip.orElse(startVec);
                            closestDistanceSqr = 0.0D;
                        }
                } else if (clip.isPresent()) {
                    Vec3 clipLocation = clip.get();
                    double clipDistanceSqr = startVec.distanceToSqr(clipLocation);
                    if (clipDistanceSqr < closestDistanceSqr || closestDistanceSqr == 0.0D) {
                        // An entity sharing the shooter's root vehicle is only taken while
                        // closestDistanceSqr is 0, and it never lowers closestDistanceSqr. Any
                        // other clipped entity found afterwards therefore replaces it.
                        if (candidate.getRootVehicle() == shooter.getRootVehicle()) {
                            if (closestDistanceSqr == 0.0D) {
                                closest = candidate;
                                closestLocation = clipLocation;
                            }
                        } else {
                            closest = candidate;
                            closestLocation = clipLocation;
                            closestDistanceSqr = clipDistanceSqr;
                        }
                    }
                }
            }

            // Returns null when no candidate box is clipped or contains the start point. Otherwise
            // it returns the chosen entity and the point where the ray entered its grown box, or
            // the start point for an inside hit without a clip.
            return closest == null ? null : new EntityHitResult(closest, closestLocation);
        }




        /**
         * Draws the health display for one entity into the collector, relative to the incoming
         * pose. It filters the entity, decides visibility from config and hover state, then pushes
         * a billboard pose, draws the selected bar layout, then name and hp text, and pops the
         * pose.
         */
        public static void renderHpBar(SubmitNodeCollector collector, PoseStack matrixStackIn, LivingEntity entity, CameraRenderState cameraState) {

        // A null entity draws nothing.
        if (entity == null) return;

        float partialTicks = 1;

        // Entities carrying passengers, invisible entities, and anything that is not a Mob, Player
        // or ArmorStand are skipped before any state changes.
        if (!entity.getPassengers().isEmpty() || entity.isInvisible() || !(entity instanceof Mob || entity instanceof Player || entity instanceof ArmorStand))
            return;

        // The entity's custom-name flag is switched off for every entity that gets this far,
        // before the blacklist and visibility checks, so blacklisted or hidden entities are
        // affected too.
        entity.setCustomNameVisible(false);

        Minecraft mc = Minecraft.getInstance();
        float health = entity.getHealth();
        float maxhealth = entity.getMaxHealth();
        // Squared camera distance. It drives the depth offsets below and the render-distance test.
        double distanceSqr = mc.getEntityRenderDispatcher().distanceToSqr(entity);

        Font fontrenderer = mc.font;

        // Distance-scaled depth offsets between the bar layers and the text
        double zTranslate  = distanceSqr * 0.001D;
        // Depth offsets grow with squared distance: distanceSqr = 100 (10 blocks) gives 0.1
        // forward for text and -0.3 per heart row.
        double rowZTranslate = (distanceSqr * -0.001D * 3.0D);

        // Counts as damaged only while SHOW_DAMAGED is on and health is strictly below max.
        boolean damaged = SHOW_DAMAGED && (health < maxhealth);
        boolean showAggressiveMob = false;
        boolean showHoveredOverMob = false;




        // Hover is detected by identity with the entity left by the last pick call.
        if(SHOW_HOVERED_MOB && crosshairPickEntity == entity)
            showHoveredOverMob = true;

        // Aggression is read only from Mob entities, so players and armor stands never qualify.
        if (SHOW_ON_AGGRO && entity instanceof Mob mob && mob.isAggressive())
            showAggressiveMob = true;


        /** Blacklist **/
        boolean render = true;

        //split comma seperated values

        String [] blacklist = BLACKLIST.split(",");

        for(String entry : blacklist) {

            // Each comma-separated entry is compared whole and untrimmed with the type's registry
            // id string, for example minecraft:zombie, and any match blocks rendering.
            if(entity.getType().builtInRegistryHolder().key().identifier().toString().equals(entry))
                render = false;
        }

        /* Render Nameplate if Nameplate is the hovered over mob and the config
        *  option SHOW_HOVERED_MOB is active or Nameplate mob is aggressive and
        *  the config option SHOW_ON_AGGRO is active or the entity is damaged
        *  and the config SHOW_DAMAGED is active or no combat effect is active at all
        *  and the mob is not blacklisted and it's in render distance and
        *  the config option TOGGLE is active.
        */

        Vec3 nameTagPosition = entity.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, entity.getViewYRot(partialTicks));
        // The name-tag attachment is used only as a gate; entities that have none get no display.
        if (nameTagPosition == null) return;


        // A hovered entity is drawn even if it is blacklisted, out of range or TOGGLE is off.
        // Otherwise, the entity must be damaged or aggressive, or all three options must be off,
        // and it must also pass the blacklist, range and TOGGLE. For example, with SHOW_DAMAGED
        // on, a full-health mob that is not hovered is hidden.
        if(!((SHOW_HOVERED_MOB && showHoveredOverMob) || ((damaged || (SHOW_ON_AGGRO && showAggressiveMob) || (!SHOW_DAMAGED && !SHOW_ON_AGGRO && !SHOW_HOVERED_MOB)) && (render && isNameplateInRenderDistance(entity, distanceSqr) && TOGGLE))))
            return;


        // Get the setting
        int posXAdd = XPOS;
        int posYAdd = YPOS;
        double scaleAdd = SCALE_HP_BAR;

        // The bar sits 1.2 blocks above the entity's bounding-box height, measured from the
        // incoming pose origin: a 2-block-tall entity puts it at 3.2.
        float barHeight = entity.getBbHeight() + 1.2F;

        // Every path after this push reaches the matching pop at the end, because nothing returns
        // in between.
        matrixStackIn.pushPose();
        matrixStackIn.translate(0.0D, barHeight, 0.0D);
        // Rotating by the camera orientation makes the quads and text face the camera.
        matrixStackIn.rotate(cameraState.orientation);
        // One unit becomes 0.025 block, or 40 units per block. The negated Y makes larger y values
        // go down, as in GUI coordinates, which the blit offsets and text positions rely on.
        matrixStackIn.scale(0.025F, -0.025F, 0.025F);

        //Name

        float nameOffset = -fontrenderer.width(entity.getName().getString()) / 2;

        // The health values

        float maxHp = maxhealth;
        // hp is a display copy; the entity's health is not changed.
        float hp = health;
        // Health between 0 and 1 is shown as 1, so a living mob with 0.4 health reads 1/20 instead
        // of 0/20 after the int cast.
        if (health < 1f && health > 0f) hp = 1; // Always show 1
        // Health above max is capped so the fill never runs past the frame.
        if (hp > maxHp) hp = maxHp;

        // Hp Values

            float hpOffset = -fontrenderer.width((int) hp + "/" + (int) maxHp) / 2;

            // The local player gets no bar or text, but the pose push and pop still balance.
            if (!(entity instanceof LocalPlayer)) {


                // SELECTED_HP_BAR picks the layout. Values 2 to 14 have their own case, and any
                // other value uses the default layout.
                int hpBarType = SELECTED_HP_BAR;

                // Scales health to the fill width in pixels: max 20 and health 10 gives 6.05 per
                // point, so floor(60.5) = 60.
                float widthMultiplier = 121f / maxHp;

                // These pre-switch values are what remain when SHOW_BAR is off; every case sets
                // its own.
                int currentWidth = (int) Math.floor(hp * widthMultiplier);

                boolean textName = true;
                boolean textHp   = true;
                float scaleText  = 0.70f;
                float translateText = 11;
                float translateName = 0;

                // Scale from the config

                if (scaleAdd < 1) {

                    // Scales below 1 shift the bar down before shrinking: SCALE_HP_BAR 0.5 moves
                    // it 0.75 units.
                    matrixStackIn.translate(0, 1.5f * (1 - scaleAdd),0);
                }

                else if (scaleAdd > 1) {

                    // Scales above 1 shift it up: SCALE_HP_BAR 2 moves it 1.5 units.
                    matrixStackIn.translate(0, -(scaleAdd - 1) * 1.5f,0);
                }

                // The scale applies to everything drawn after this, including the name and hp
                // text.
                matrixStackIn.scale((float) scaleAdd, (float) scaleAdd, (float) scaleAdd);


                // Half-heart count rounded up to whole hearts: max health 21 gives 11.
                float maxHearts = Mth.ceil(maxHp / 2f);


                // The actual bar

                int lastRow = (int) (maxHearts - 1f) / 10;



                // startFrom is the x gap between the frame's left edge and where the fill starts;
                // each case sets it to match its own sprite.
                int startFrom = 3;

                // tempCurrentWidth is the fill width clamped at 0, so the background strip never
                // starts left of the fill origin.
                int tempCurrentWidth = Math.max(0,currentWidth);

                if (SHOW_BAR) {
                    switch (hpBarType) {
                        // Java matches the cases by value, so listing default first still leaves
                        // it for unlisted values only.
                        default -> {

                            widthMultiplier = 121f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = true;
                            scaleText = 0.70f;
                            translateText = 11;

                            // Frame: a 126x11 region at v 0, with its left edge 65 units left of
                            // centre plus XPOS.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 0, 126, 11);
                            // Fill: currentWidth pixels from v 12, inset 3 right and 2 down inside
                            // the frame.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 3 + 0, 0 + posYAdd + 20 + 2, 0, 12, currentWidth, 7);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            // Empty part: the background texture drawn from the fill's end, with u
                            // equal to that x offset so the texels line up with the frame.
                            // currentWidth 60 starts it at x -2 plus XPOS, with u 63 and width 66.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 0, 126 - tempCurrentWidth, 11);


                        }
                        // Same three-layer pattern as the default, using frame row 20 and fill row
                        // 32.
                        case 2 -> {

                            widthMultiplier = 121f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = true;
                            scaleText = 0.70f;
                            translateText = 11;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 20, 126, 11);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 32, currentWidth, 7);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 20, 126 - tempCurrentWidth, 11);

                        }
                        // A 12-tall frame at row 40 with a 6-tall fill at row 53, inset 3 down;
                        // the text goes one unit lower.
                        case 3 -> {

                            widthMultiplier = 121f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = true;
                            scaleText = 0.70f;
                            translateText = 12;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 40, 126, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 3+0, 0 + posYAdd + 20 + 3, 0, 53, currentWidth, 6);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 40, 126 - tempCurrentWidth, 12);

                        }
                        // Heart layout: draws rows of up to ten heart containers, then half-heart
                        // fills, then background halves over the empty part, with each row lifted
                        // 4 units above the last.
                        case 4 -> {

                            int startX = -5;
                            // Hearts are spaced by 2 * |startX| = 10 units; startY is the y of the
                            // containers.
                            int startY = 20;

                            // lastRow is the number of ten-heart rows minus one: max health 20 gives
                            // 0, and 21 or 40 gives 1. The name moves up 4 units for each extra
                            // row.
                            translateName = -lastRow * 4;

                            // One pass per heart row, from row 0 up to lastRow.
                            for (int j = 0; j <= lastRow; j++) {

                                // Hearts in this row: all remaining hearts up to 10. Max health 30
                                // gives 15 hearts, so 10 in row 0 and 5 in row 1.
                                float rowHearts = Math.min((int) (maxHearts - (j * 10)), 10);
                                // rowHalfHearts counts half-hearts from raw hp, up to 20 per row.
                                // Health 13 fills six hearts and a half in row 0; row 1 starts at
                                // hp - 20.
                                float rowHalfHearts  = Math.min((int) (hp - (j * 20)), 20);
                                // rowWidth sets the row's left edge: x = -60 + 5i for ten hearts,
                                // from -50 to 40.
                                float rowWidth = Math.min((int) (maxHearts - (j * 10)), 10);

                                // With more than one row, every row uses the width of a full row,
                                // so a short last row starts at the same left x as the full rows.
                                if(lastRow > 0)
                                    rowWidth = 10;
                                // Only even i draws, so one 9x9 container is drawn per heart: i =
                                // 2 for heart 1 and i = 20 for heart 10.
                                for (int i = 1; i <= rowHearts * 2D; i++) {

                                    if (i % 2 == 0) {
                                        blit(collector, matrixStackIn, MobHealthBar.HpBarGui, (startX * 2) + (startX * (int) (rowWidth)) - (startX * i) + posXAdd, startY + posYAdd - (j * 4), 0, 62, 9, 9);
                                    }


                                }


                                // A negative rowHalfHearts, when hp is below this row's start,
                                // draws no fill.
                                for (int i = 1; i <= rowHalfHearts; i++) {

                                    if (i % 2 != 0) {

                                        // Odd i draws the 4-wide left half from u 0: with rowWidth
                                        // 10, i = 1 lands at x -49.
                                        blit(collector, matrixStackIn, MobHealthBar.HpBarGui, 1 + startX + (startX * (int) Math.ceil(rowWidth)) - (startX * i) + posXAdd, 21 + posYAdd - (j * 4), 0, 72, 4, 7);
                                    }
                                    else {
                                        // Even i draws the right half from u 4: i = 2 lands at x
                                        // -45, completing the heart that starts at -49.
                                        blit(collector, matrixStackIn, MobHealthBar.HpBarGui, startX + (startX * (int) Math.ceil(rowWidth)) - (startX * i) + posXAdd, 21 + posYAdd - (j * 4), 4, 72, 4, 7);
                                    }


                                }


                                tempCurrentWidth = (int) Math.max(0, rowHalfHearts);
                                // Starts after the last filled half and runs to the row's last
                                // half, so only empty halves get the background.
                                for (int i = 1 + tempCurrentWidth; i <= rowHearts * 2D; i++) {


                                    if (i % 2 == 0) {

                                        // Even i takes the right 5-pixel half from u 5 at x -55 +
                                        // 5i; odd i takes the left half from u 0 at the same
                                        // formula.
                                        blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, 5 + (startX * 2) + (startX * (int) rowWidth) - (startX * i) + posXAdd, startY + posYAdd - (j * 4), 5, 62, 5, 9);
                                    } else {

                                        blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, 5 + (startX * 2) + (startX * (int) rowWidth) - (startX * i) + posXAdd, startY + posYAdd - (j * 4), 0, 62, 5, 9);
                                    }


                                }


                                // Each row is pushed back by rowZTranslate, so the rows sit at
                                // different depths.
                                matrixStackIn.translate(0, 0, rowZTranslate);
                            }

                            // These fill values are not used for drawing in the heart layout.
                            widthMultiplier = 99f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            // Health text is hidden here; the hearts replace it.
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;



                        }
                        // Same pattern with a 118-pixel fill range, using rows 80 and 92.
                        case 5 -> {



                            widthMultiplier = 118f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = true;
                            scaleText = 0.70f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 80, 126, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 92, currentWidth, 7);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 80, 126 - tempCurrentWidth, 12);

                        }
                        // Like layout 5, using rows 100 and 113, with the fill 3 down and the hp
                        // text hidden.
                        case 6 -> {

                            widthMultiplier = 118f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 100, 126, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 3, 0 + posYAdd + 20 + 3, 0, 113, currentWidth, 7);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 100, 126 - tempCurrentWidth, 12);

                        }
                        // The fill is inset 2 instead of 3 and is 8 tall, so startFrom is 2 to
                        // keep the background aligned.
                        case 7 -> {

                            widthMultiplier = 120f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = true;
                            scaleText = 0.70f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd, 0 + posYAdd + 20, 0, 120, 126, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -65 + posXAdd + 2, 0 + posYAdd + 20 + 2, 0, 133, currentWidth, 8);

                            startFrom = 2;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -65 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 120, 126 - tempCurrentWidth, 12);

                        }
                        // Small 14x12 icon with an 11-pixel horizontal fill: health 10 of 20 fills
                        // floor(5.5) = 5 pixels.
                        case 8 -> {

                            widthMultiplier = 11f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -8 + posXAdd, 0 + posYAdd + 20, 0, 142, 14, 12);
                            // Fill of currentWidth pixels from row 154, offset 1 right.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -8 + 1 + posXAdd, 0 + posYAdd + 20, 0, 154, currentWidth, 12);

                            startFrom = 1;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            // Background over the unfilled right part of the icon, from x 1 +
                            // currentWidth.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -8 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 142, 14 - tempCurrentWidth, 12);

                        }
                        // Same icon, but the fill rises from the bottom instead of growing to the
                        // right.
                        case 9 -> {

                            widthMultiplier = 11f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -8 + posXAdd, 0 + posYAdd + 20, 0, 142, 14, 12);
                            // The fill starts 11 - currentWidth rows down, with the same v shift.
                            // With currentWidth 5, it starts 6 rows down and is 6 tall.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -8 + 1 + posXAdd, 0 + posYAdd + 20 + (11 - currentWidth), 0, 154 + (11 - currentWidth), 14, 12 - (11 - currentWidth));

                            startFrom = 1;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            // The quad and its v start both move up by currentWidth + 1, so each
                            // screen row still samples the matching texture row, and its lower
                            // edge ends exactly where the fill begins.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -8 + posXAdd, 0 + -tempCurrentWidth + posYAdd + 20 -1, 0, 142 - tempCurrentWidth - 1, 14, 12);

                        }
                        // Narrower 105-wide frame with a 99-pixel fill range; layout 12 repeats
                        // this with rows 206 and 218.
                        case 10 -> {

                            widthMultiplier = 99f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -55 + posXAdd, 0 + posYAdd + 20, 0, 166, 105, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -55 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 178, currentWidth, 8);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -55 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 166, 105 - tempCurrentWidth, 12);


                        }
                        // 110-wide frame with a 104-pixel fill range; layout 13 repeats this with
                        // rows 226 and 238.
                        case 11 -> {

                            widthMultiplier = 104f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -57 + posXAdd, 0 + posYAdd + 20, 0, 186, 110, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -57 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 198, currentWidth, 8);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -57 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 186, 110 - tempCurrentWidth, 12);

                        }
                        case 12 -> {

                            widthMultiplier = 99f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -55 + posXAdd, 0 + posYAdd + 20, 0, 206, 105, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -55 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 218, currentWidth, 8);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -55 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 206, 105 - tempCurrentWidth, 12);

                        }
                        case 13 -> {

                            widthMultiplier = 104f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -57 + posXAdd, 0 + posYAdd + 20, 0, 226, 110, 12);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -57 + posXAdd + 3, 0 + posYAdd + 20 + 2, 0, 238, currentWidth, 8);

                            startFrom = 3;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -57 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 226, 110 - tempCurrentWidth, 12);

                        }
                        case 14 -> {

                            widthMultiplier = 99f / maxHp;

                            currentWidth = (int) Math.floor(hp * widthMultiplier);

                            textName = true;
                            textHp = false;
                            scaleText = 0.85f;
                            translateText = 5;

                            // Reuses texture rows 62 and 72, the same rows the heart layout
                            // samples, at 101x9 with a 1-pixel inset.
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui, -52 + posXAdd, 0 + posYAdd + 20, 0, 62, 101, 9);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGui,  -52 + 1 + posXAdd, 0 + posYAdd + 20 + 1, 0, 72, currentWidth,  7);

                            startFrom = 1;
                            tempCurrentWidth = Math.max(0,currentWidth);
                            blit(collector, matrixStackIn, MobHealthBar.HpBarGuiBG, -52 + posXAdd + tempCurrentWidth + startFrom, 0 + posYAdd + 20, tempCurrentWidth + startFrom, 62, 101 - tempCurrentWidth, 9);

                        }
                    }
                }




                // Applied only after all bar quads are submitted, so this depth offset moves only
                // the text that follows.
                matrixStackIn.translate(0, 0, zTranslate);

                // textName is set to true by every layout, so SHOW_NAME alone decides whether the
                // name is drawn.
                if (textName && SHOW_NAME) {


                        // translateName is non-zero only in the heart layout, where it lifts the
                        // name 4 units per extra heart row.
                        matrixStackIn.translate(0, translateName, 0);

                        // The name position
                        String name = entity.getName().getString();
                        // The name is centred using nameOffset, which is -width / 2 in integer
                        // division, then shifted 2 px left, in white.
                        drawString(matrixStackIn, collector, name, (int) nameOffset - 2 + posXAdd, 0 + posYAdd+10, 0xFFFFFF,false);

                }

                // Health text shows for the default layout and layouts 2, 3, 5 and 7, and always
                // when SHOW_BAR is off. It is first shifted down 11.5 * scaleText, stretched by
                // YPOS: YPOS 0 with scale 0.7 gives 8.05, and YPOS -10 gives 8.05 * 0.625.
                if (textHp && SHOW_HP) {


                    // The hp position

                        if (posYAdd < 0) matrixStackIn.translate(0, 11.5f  * scaleText * ((posYAdd * (0.036f + 0.0015f)) + 1), 0);
                        else matrixStackIn.translate(0, 11.5f* scaleText * ((posYAdd * 0.036f) + 1), 0);

                        // Scaling after the shift shrinks the text around the shifted origin, so y
                        // 22 becomes 15.4 units down at scale 0.7.
                        matrixStackIn.scale(scaleText, scaleText, scaleText);
                        // Draw hp under the bar

                        String text = Component.literal((int) hp + "/" + (int) maxHp).getString();
                        // hpOffset is -width / 2 in integer division, so an odd width rounds toward
                        // zero: 25 px centres at -12.
                        drawString(matrixStackIn, collector, text, (int) hpOffset + posXAdd, 22+ posYAdd, 0xFFFFFF,false);

                }
            }

            // Restores the pose pushed before the billboard transform, so callers get their stack
            // back unchanged.
            matrixStackIn.popPose();


    }

    /**
     * Submits unstyled text with a fixed packed light and order value 10. OR-ing 0xFF000000 forces
     * full alpha, so 0xFFFFFF becomes opaque white.
     */
    public static void drawString(PoseStack stack, SubmitNodeCollector collector, String text, int x, int y, int color, boolean shadow) {
        int packedLight = 15728880;

        FormattedCharSequence sequence = FormattedCharSequence.forward(text, Style.EMPTY);

        // The stack's current pose is passed, so the text follows the billboard, scale and offsets
        // set up by the caller. The last two arguments are passed as 0.
        collector.order(10).submitText(
                stack,
                x, y,
                sequence,
                shadow,
                Font.DisplayMode.NORMAL,
                packedLight,
                color | 0xFF000000,
                0, 0
        );

    }


    /** PERFECT LIGHTING BLIT **/

    public static final RenderPipeline UNLIT_TRUE_COLOR_PIPELINE = RenderPipelines.register(
            RenderPipeline.builder(RenderPipelines.ENERGY_SWIRL_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath(MobHealthBar.MODID, "pipeline/entity_unlit_true_color"))
                    .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                    .withDepthStencilState(DepthStencilState.DEFAULT)
                    .build()
    );


    /**
     * Util.memoize caches one RenderType per texture and outline-flag pair, so repeated blits
     * reuse the same instance. The pipeline it uses is registered once, when the class is
     * initialised.
     */
    public static final BiFunction<Identifier, Boolean, RenderType> PERFECT_LIGHTING = Util.memoize((texture, affectsOutline) -> {
        return RenderType.create(
                "entity_translucent_perfect_lighting",
                RenderSetup.builder(UNLIT_TRUE_COLOR_PIPELINE)
                        .setOitPipelines(RenderPipelines.OIT_ENTITY)
                        .withTexture("Sampler0", texture)
                        .useOverlay()
                        .affectsCrumbling()
                        .sortOnUpload()
                        .setOutline(affectsOutline ? RenderSetup.OutlineProperty.AFFECTS_OUTLINE : RenderSetup.OutlineProperty.NONE)
                        .createRenderSetup()
        );
    });


    /**
     * Draws one textured quad of uWidth x vHeight units at (x, y) in the current pose, taking
     * texels one-for-one from a region of the texture.
     */
    public static void blit(SubmitNodeCollector collector, PoseStack poseStack, Identifier texture, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        float texWidth = 256F;
        float texHeight = 256F;

        // UVs assume a 256x256 sheet: u 63 with width 66 spans 63/256 to 129/256.
        float minU = uOffset / texWidth;
        float maxU = (uOffset + uWidth) / texWidth;
        float minV = vOffset / texHeight;
        float maxV = (vOffset + vHeight) / texHeight;

        float xLeft = x;
        float xRight = x + uWidth;
        float yBottom = y;
        // yTop is y + vHeight, which the flipped Y scale puts lower on screen. It gets maxV, so
        // the image stays upright.
        float yTop = y + vHeight;

        // Outline is always off here, so only the false entry of the cache is used.
        RenderType renderType = PERFECT_LIGHTING.apply(texture, false);
        int packedLight = 15728640;
        int noOverlay = OverlayTexture.NO_OVERLAY;
        // -1 sets every colour channel to full, leaving the texture colours unchanged.
        int color = -1;

        poseStack.pushPose();
        poseStack.translate(0.0F, (yBottom + yTop) / 2.0F, 0.0F);
        poseStack.translate(0.0F, -((yBottom + yTop) / 2.0F), 0.0F);

        // The lambda transforms each corner with the pose handed to it by the collector, so
        // positions follow whatever pose the caller set up.
        collector.submitCustomGeometry(poseStack, renderType, (pose, buffer) -> {
            Matrix4f matrix = pose.pose();

            // Corners go left-lower, left-upper, right-upper, right-lower in y, each with an
            // upward normal. A zero uWidth, from an empty fill, gives a quad with no area.
            var p1 = matrix.transformPosition(xLeft, yTop, 0.0F, new Vector3f());
            buffer.addVertex(p1.x(), p1.y(), p1.z(), color, minU, maxV, noOverlay, packedLight, 0.0F, 1.0F, 0.0F);

            var p2 = matrix.transformPosition(xLeft, yBottom, 0.0F, new Vector3f());
            buffer.addVertex(p2.x(), p2.y(), p2.z(), color, minU, minV, noOverlay, packedLight, 0.0F, 1.0F, 0.0F);

            var p3 = matrix.transformPosition(xRight, yBottom, 0.0F, new Vector3f());
            buffer.addVertex(p3.x(), p3.y(), p3.z(), color, maxU, minV, noOverlay, packedLight, 0.0F, 1.0F, 0.0F);

            var p4 = matrix.transformPosition(xRight, yTop, 0.0F, new Vector3f());
            buffer.addVertex(p4.x(), p4.y(), p4.z(), color, maxU, maxV, noOverlay, packedLight, 0.0F, 1.0F, 0.0F);
        });

        // Pops the push made just before submitting, keeping the caller's stack depth unchanged.
        poseStack.popPose();

    }
}
