package com.pm.android.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

import org.junit.Test;

/** The connect list's type/direction state: which lists are locked and how the spinner names map. */
public class SelectionStateTest {

    @Test
    public void inboundYesVotesAndFavoritesAreLocked() {
        assertTrue(SelectionState.whoSaidYes().requiresUpgrade());
        assertTrue(SelectionState.whoFavorited().requiresUpgrade());
        assertFalse(SelectionState.create().requiresUpgrade());

        SelectionState outbound = SelectionState.whoSaidYes();
        outbound.setDirection(InteractionDirection.Outbound);
        assertFalse(outbound.requiresUpgrade());
    }

    @Test
    public void withTypeNameKeepsDirectionAndLeavesTheOldStateAlone() {
        SelectionState state = SelectionState.create();
        state.setDirectionName("Sent");
        SelectionState favorites = state.withTypeName("Favorites");

        assertEquals(InteractionType.AddFavorite, favorites.interactionType);
        assertEquals(InteractionDirection.Outbound, favorites.direction);
        assertEquals("Sent", favorites.getDirectionName());
        assertEquals("Views", state.getTypeName());
    }
}
