/*
 * Describes one node of a navigation tree: id, name, type, flags, child nodes, page link and
 * measurement path. Nodes are made directly or through the nested builder. A whole subtree travels
 * through a Parcel: writeToParcel and the Parcel constructor handle the same fields in the same
 * order, and children are handled recursively through CREATOR.
 */
package ch.dorvovex.bluewin.navigation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemData implements Parcelable
{
    public String               id;
    public String               name;
    public NavigationItemType   type;
    public boolean              visible;
    public boolean              selected;
    /**
     * Set to an empty list by the (String, String) constructor; hasChildren dereferences it
     * directly, so it must not be null.
     */
    public List<NavigationItemData> children;
    /** The address of the node's page. */
    public String               link;
    /** The node's measurement path: the ids from the root down, joined by "/". */
    public String               path;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public NavigationItemData(String id, String name) {
        this.id = id;
        this.name = name;
        this.children = new ArrayList<>();
    }

    public void setType(NavigationItemType type) {
        this.type = type;
    }

    public NavigationItemType getType() {
        return type;
    }

    /**
     * Collects the fields of a new node; link and path are not part of it and stay null on built
     * nodes.
     */
    public static class NavigationItemDataBuilder {

        public String               id;
        public String               name;
        public NavigationItemType type;
        public boolean              visible;
        public boolean              selected;
        public List<NavigationItemData> children;

        public NavigationItemDataBuilder(String id, String name) {
            this.id = id;
            this.name = name;
            this.children = new ArrayList<>();
        }

        public NavigationItemDataBuilder withVisible(boolean pVisible) {
            this.visible = pVisible;
            return this;
        }

        public NavigationItemDataBuilder withSelected(boolean pSelected) {
            this.selected = pSelected;
            return this;
        }

        public NavigationItemDataBuilder withType(NavigationItemType pType) {
            this.type = pType;
            return this;
        }

        public NavigationItemData build() {
            NavigationItemData newNode = new NavigationItemData(this.id, this.name);
            newNode.setVisible(this.visible);
            newNode.setSelected(this.selected);
            newNode.setType(this.type);
            // Hands over the builder's own list, so nodes from repeated build calls share one
            // children list.
            newNode.setChildren(this.children);
            return newNode;
        }
    }

    public List<NavigationItemData> getChildren() {
        return children;
    }

    public void setChildren(List<NavigationItemData> children) {
        this.children = children;
    }

    public boolean hasChildren() {
        return (this.children.size() > 0);
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // The enum is stored by its name, and a null type as a null string, which the reading
        // constructor passes to fromName.
        dest.writeString((this.type != null ? this.type.name() : null));
        // Booleans travel as bytes: true is written as 1, and on reading any non-zero byte gives
        // true.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // Writes each child with its own writeToParcel, so the full subtree is stored.
        dest.writeTypedList(this.children);
        dest.writeString(this.link);
        dest.writeString(this.path);
    }

    /**
     * Reads in exactly the write order (id, name, type, visible, selected, children, link, path);
     * reordering either side shifts every later field.
     */
    public NavigationItemData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = NavigationItemType.fromName(in.readString());
        this.visible = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        // Rebuilds each child through CREATOR, recursing down the tree.
        this.children = in.createTypedArrayList(NavigationItemData.CREATOR);
        this.link = in.readString();
        this.path = in.readString();
    }

    public static final Creator<NavigationItemData> CREATOR = new Creator<NavigationItemData>() {
        @Override
        public NavigationItemData createFromParcel(Parcel source) {
            return new NavigationItemData(source);
        }

        @Override
        public NavigationItemData[] newArray(int size) {
            return new NavigationItemData[size];
        }
    };
}
