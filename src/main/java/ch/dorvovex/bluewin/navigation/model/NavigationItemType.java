package ch.dorvovex.bluewin.navigation.model;

/**
 * Kind of a navigation tree node.
 */
public enum NavigationItemType
{
    NIT_MENU,
    NIT_TEASER,
    NIT_HEADLINES,
    NIT_HEADLINES_REGION,
    NIT_WEB;

    /**
     * The constant with that name, or null for null or an unknown name.
     */
    public static NavigationItemType fromName(String name)
    {
        if (name != null)
        {
            for (NavigationItemType type : values())
            {
                if (type.name().equals(name))
                {
                    return type;
                }
            }
        }
        return null;
    }
}
