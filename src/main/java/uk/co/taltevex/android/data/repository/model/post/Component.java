/*
 * Tags each post component with a ComponentType, which Post checks before casting.
 */
package uk.co.taltevex.android.data.repository.model.post;

public interface Component {
    ComponentType getType();

    enum ComponentType {
        SmartText,
        Media,
        PriceAndDelivery,
        Location,
        Event,
        DateTime
    }
}
