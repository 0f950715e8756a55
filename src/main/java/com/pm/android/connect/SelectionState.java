/*
 * Each instance builds its own name maps and starts on received views. Type changes go through
 * withType, which returns a fresh state, while direction changes mutate the current one. Spinner
 * names are turned into enums through the maps and back into names through keyFor.
 */
package com.pm.android.connect;

import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The interaction type and direction chosen on the connect screen, with the names the spinners
 * show for each.
 */
public class SelectionState {
    /**
     * LinkedHashMap keeps the names in the order they were put, which is also the order keyFor
     * searches.
     */
    public final Map<String, InteractionType> types = new LinkedHashMap<>();
    public final Map<String, InteractionDirection> directions = new LinkedHashMap<>();
    public InteractionType interactionType = InteractionType.View;
    public InteractionDirection direction = InteractionDirection.Inbound;

    private SelectionState() {
        types.put("Views", InteractionType.View);
        types.put("Favorites", InteractionType.AddFavorite);
        types.put("Yes Votes", InteractionType.VoteYes);
        directions.put("Received", InteractionDirection.Inbound);
        directions.put("Sent", InteractionDirection.Outbound);
    }

    public static SelectionState create() {
        return new SelectionState();
    }

    public static SelectionState whoSaidYes() {
        return create().withType(InteractionType.VoteYes);
    }

    public static SelectionState whoFavorited() {
        return create().withType(InteractionType.AddFavorite);
    }

    /**
     * Returns a new state with the given type and this state's direction.
     */
    public SelectionState withType(InteractionType type) {
        SelectionState state = create();
        state.interactionType = type;
        state.direction = direction;
        return state;
    }

    public SelectionState withTypeName(String name) {
        // An unknown name gives a null type, and getTypeName then returns null as well.
        return withType(types.get(name));
    }

    public void setDirection(InteractionDirection direction) {
        this.direction = direction;
    }

    public void setDirectionName(String name) {
        // Names must match exactly: "received" with a lower-case r finds nothing and sets the
        // direction to null.
        setDirection(directions.get(name));
    }

    public String getTypeName() {
        return keyFor(types, interactionType);
    }

    public String getDirectionName() {
        return keyFor(directions, direction);
    }

    /**
     * Who said yes to me and who favorited me are paid lists.
     */
    public boolean requiresUpgrade() {
        // Sent lists never need an upgrade. For example, Outbound with VoteYes gives false and
        // Inbound with VoteYes gives true, while Inbound views are free.
        return direction == InteractionDirection.Inbound
                && (interactionType == InteractionType.VoteYes || interactionType == InteractionType.AddFavorite);
    }

    private static <T> String keyFor(Map<String, T> map, T value) {
        for (Map.Entry<String, T> entry : map.entrySet()) {
            // The == comparison is exact for enum constants, and the first matching name is
            // returned.
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }
}
