// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerInventory {
    private final Player owner;
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    public PlayerInventory(Player owner) {
        this.owner = owner;
        Arrays.fill(slots, new ItemStack(Material.AIR));
    }

    /** Each item goes into the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            // No stacking, unlike Bukkit; an item with no empty slot is dropped.
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot].getType() == Material.AIR) {
                    slots[slot] = item;
                    System.out.println(owner.getName() + ": received " + item + " in slot " + slot);
                    break;
                }
            }
        }
    }

    public ItemStack getItemInMainHand() {
        return slots[heldSlot];
    }

    public void setHeldItemSlot(int slot) {
        // Allows 0 to 35; Bukkit allows only 0 to 8.
        if (slot < 0 || slot >= slots.length) throw new IllegalArgumentException("No slot " + slot);
        heldSlot = slot;
    }
}
