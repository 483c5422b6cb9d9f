package ch.dorvovex.common.configuration.admeira.model;

/**
 * The AddApptr (ad mediation) placement ids of a display-ad entry.
 */
public class AddApptrId {
}
