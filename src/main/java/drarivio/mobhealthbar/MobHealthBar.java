/*
 * Entry point that loads the settings and subscribes the instance to the NeoForge event bus. Each
 * of its three render listeners forwards to a static ForgeRegistryEvents method.
 */
package drarivio.mobhealthbar;

import drarivio.mobhealthbar.configs.ModConfigs;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(MobHealthBar.MODID)
public class MobHealthBar {

    public static final String MODID = "mobhealthbar";

    // 256 x 256 sheets: the bar frames and fills, and the backgrounds drawn past the fill.
    public static final Identifier HpBarGui = Identifier.fromNamespaceAndPath(MODID, "textures/gui/hpbar.png");
    public static final Identifier HpBarGuiBG = Identifier.fromNamespaceAndPath(MODID, "textures/gui/hpbar_bg.png");

    public MobHealthBar() {
        // Settings are loaded before registering, so the first event already sees them.
        ModConfigs.load();
        // The bus holds this instance; unregistering it stops all three listeners.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRenderHand(RenderHandEvent event) {
        // Runs once per first-person frame, before any entity is drawn.
        ForgeRegistryEvents.renderFirstPerson();
    }

    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Receives each avatar just before that avatar's RenderLivingEvent.Post.
        ForgeRegistryEvents.renderThirdPerson(event.getEntity());
    }

    @SubscribeEvent
    public void onRenderLiving(RenderLivingEvent.Post event) {
        // Draws into the collector of the entity being rendered, using that entity's pose and the
        // shared camera state.
        ForgeRegistryEvents.renderHpBar(event.getSubmitNodeCollector(), event.getPoseStack(), event.getEntity(), event.getCameraRenderState());
    }
}
