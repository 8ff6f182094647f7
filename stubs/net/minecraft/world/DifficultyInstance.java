// Stand-in for Minecraft's DifficultyInstance; nothing here reads it.
package net.minecraft.world;

public class DifficultyInstance {
}
