/*
 * Checks that a tree of navigation items keeps its id, type, flags and children through an Android
 * Parcel write and CREATOR read, and that NavigationItemType.fromName turns null or unknown names
 * into null instead of failing.
 */
package ch.dorvovex.bluewin.navigation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationItemDataTest {

    @Test
    public void treeRoundTripsThroughParcel() {
        NavigationItemData child = new NavigationItemData.NavigationItemDataBuilder("c1", "Sport")
                .withVisible(true).build();
        NavigationItemData root = new NavigationItemData.NavigationItemDataBuilder("root", "News")
                .withType(NavigationItemType.NIT_TEASER).withSelected(true).build();
        // The child goes in through the list that getChildren returns, so the round trip has to
        // carry nested items as well as the root.
        root.getChildren().add(child);

        Parcel parcel = Parcel.obtain();
        root.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without rewinding to 0 the read
        // would start past it.
        parcel.setDataPosition(0);
        NavigationItemData copy = NavigationItemData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("root", copy.getId());
        assertEquals(NavigationItemType.NIT_TEASER, copy.getType());
        assertTrue(copy.isSelected());
        // The root was built without withVisible, so false here is the builder default carried
        // through the parcel.
        assertFalse(copy.isVisible());
        assertEquals(1, copy.getChildren().size());
        NavigationItemData childCopy = copy.getChildren().get(0);
        assertEquals("Sport", childCopy.getName());
        assertTrue(childCopy.isVisible());
        // The child never got a type, so a null type must also survive the write and the read.
        assertNull(childCopy.getType());
        assertFalse(childCopy.hasChildren());
    }

    @Test
    public void fromNameTakesNullAndUnknownNames() {
        assertNull(NavigationItemType.fromName(null));
        assertNull(NavigationItemType.fromName("NO_SUCH_TYPE"));
        assertEquals(NavigationItemType.NIT_WEB, NavigationItemType.fromName("NIT_WEB"));
    }
}
