package config;

/**
 * A selectable entry-fee row of a match: state "1" chosen, "0" or "" not.
 */
public class ConditionItem {
    public String content;
    public String state;
}
