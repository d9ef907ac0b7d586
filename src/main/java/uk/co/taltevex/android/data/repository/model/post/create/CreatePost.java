/*
 * Request body for a new post; addComponent appends to a list that starts empty, keeping the call
 * order and accepting duplicates.
 */
package uk.co.taltevex.android.data.repository.model.post.create;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.post.Component;

public class CreatePost {

    private ArrayList<Component> components = new ArrayList<>();

    public void addComponent(Component component) {
        components.add(component);
    }
}
