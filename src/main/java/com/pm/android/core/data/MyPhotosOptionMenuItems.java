/*
 * Maps each my-photos menu item to the integer id its menu entry uses; Upload has id 1.
 */
package com.pm.android.core.data;

/**
 * The items of the my-photos options menu, each with its menu item id.
 */
public enum MyPhotosOptionMenuItems {
    Upload(1);

    private final int id;

    MyPhotosOptionMenuItems(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
