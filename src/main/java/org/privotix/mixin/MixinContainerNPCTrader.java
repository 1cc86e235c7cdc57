/*
 * Patches the CustomNPC trader container so a trade can be paid from backpack contents as well as
 * the main inventory. A false canBuy result is checked again against inventory plus backpacks. The
 * consumption call inside m_150399_ is replaced by BackpackTradeHelper.consumeItemWithBackpack,
 * which takes from the main inventory first and from backpacks after.
 */
package org.privotix.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import noppes.npcs.containers.ContainerNPCTrader;
import noppes.npcs.roles.RoleTrader;

import org.privotix.BackpackTradeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for ContainerNPCTrader to support trading from sophisticated backpack contents.
 */
@Mixin(value = ContainerNPCTrader.class, remap = false)
public class MixinContainerNPCTrader {

    /**
     * Gives access to the container's trader role, whose ignoreDamage and ignoreNBT settings the
     * backpack check uses.
     */
    @Shadow
    private RoleTrader role;

    /**
     * Runs at canBuy's return, so it can turn false into true but never true into false.
     */
    @Inject(method = "canBuy", at = @At("RETURN"), cancellable = true)
    private void canBuyWithBackpack(ItemStack currency, ItemStack currency2, Player player,
                                    CallbackInfoReturnable<Boolean> cir) {
        // If already true (enough items in player inventory), do nothing
        if (cir.getReturnValue()) {
            return;
        }
        // Otherwise, try checking backpacks
        if (BackpackTradeHelper.canBuyWithBackpack(currency, currency2, player,
                role.ignoreDamage, role.ignoreNBT)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Every call to consumeItem inside m_150399_ is replaced, and the replacement receives the
     * same player, stack and flags the original call had.
     */
    @Redirect(method = "m_150399_",
            at = @At(value = "INVOKE",
                    target = "Lnoppes/npcs/NoppesUtilPlayer;consumeItem(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;ZZ)V"))
    private void consumeItemWithBackpack(Player player, ItemStack item, boolean ignoreDamage, boolean ignoreNBT) {
        BackpackTradeHelper.consumeItemWithBackpack(player, item, ignoreDamage, ignoreNBT);
    }

}
