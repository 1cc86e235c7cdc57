package host;

import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import noppes.npcs.api.wrapper.NPCWrapper;
import noppes.npcs.api.wrapper.PlayerWrapper;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleTrader;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Stand-in host: loads the mod as Forge does, builds a small world, and runs CustomNPCs scripts in it
 * with "player" and "npc" bound. Start it with the MixinService agent so that the mixins apply.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        loadMod();
        ScriptEngine engine = newWorld();
        for (String script : args) {
            engine.eval(Files.readString(Path.of(script)));
        }
    }

    /** Reads modId from META-INF/mods.toml and constructs the class annotated @Mod with that id. */
    public static Object loadMod() throws Exception {
        URI uri = ClassLoader.getSystemResource("META-INF/mods.toml").toURI();
        if (uri.getScheme().equals("jar")) {
            FileSystems.newFileSystem(uri, Map.of());
        }
        Path toml = Path.of(uri);
        String modId = Files.readAllLines(toml).stream().filter(line -> line.startsWith("modId"))
                .map(line -> line.split("\"")[1]).findFirst().orElseThrow();
        try (Stream<Path> files = Files.walk(toml.getParent().getParent())) {
            Iterator<Path> classFiles = files.filter(file -> file.toString().endsWith(".class")).iterator();
            while (classFiles.hasNext()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(classFiles.next())).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) {
                    continue;
                }
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (annotation.desc.equals(Type.getDescriptor(Mod.class)) && modId.equals(annotation.values.get(1))) {
                        Object mod = Class.forName(Type.getObjectType(node.name).getClassName())
                                .getConstructor().newInstance();
                        System.out.println("Constructed mod " + modId + ": " + mod.getClass().getName());
                        return mod;
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod class for mod id " + modId);
    }

    /**
     * A player with a backpack in the main inventory and an iron backpack in a Curios slot, and a trader
     * NPC selling 1 diamond for 8 emeralds; returns a script engine with both bound.
     */
    public static ScriptEngine newWorld() {
        Player player = new Player("Steve");
        player.m_150109_().add(new ItemStack(item("sophisticatedbackpacks:backpack")));
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().get("back").getStacks()
                .setStackInSlot(0, new ItemStack(item("sophisticatedbackpacks:iron_backpack"))));
        RoleTrader role = new RoleTrader();
        role.addTrade(new ItemStack(item("minecraft:emerald"), 8), ItemStack.f_41583_,
                new ItemStack(item("minecraft:diamond")));
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("nashorn");
        engine.put("player", new PlayerWrapper<>(player));
        engine.put("npc", new NPCWrapper<>(new EntityNPCInterface("Trader", role)));
        return engine;
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }
}
