package com.dorratra.rave.ui.config.util;

import com.dorratra.rave.ui.config.properties.Messages;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * State machine for parsing and substituting property values
 */
public class PropertyParser {

    private static final char ESCAPE = '\\';
    private static final char JAVA_PROPERTY = '$';
    private static final char OPEN_BRACE = '{';
    private static final char CLOSE_BRACE = '}';

    /**
     * buffer holds the output with substitutions made. currentIndex is the next char of
     * inputString to read. isEscape is true when the previous char was a swallowed backslash.
     */
    private StringBuffer buffer;
    private int currentIndex;
    private String inputString;
    private boolean isEscape;

    /**
     * When true, a backslash is copied to the output as an ordinary char and never escapes the
     * next one, so every $ starts a property.
     */
    private boolean acceptEscape = false;

    private HashMap propertiesMap;

    /**
     * Search the given string for properties and returns the found properties in a set
     * <p>
     * Prevents from using escape sequence
     * 
     * @param input
     *            The string to search
     * @return a set containing the properties found in property format in the input string
     */
    public static TreeSet findProperties(String input) {
        TreeSet set = new TreeSet();
        return findProperties(input, set, false);
    }

    /**
     * Search the given string for properties and returns the found properties in a set
     * <p>
     * Prevents from using escape sequence
     * 
     * @param input
     *            The string to search
     * @param set
     *            The set that will contain the properties found in property format in the input string
     * @return a set containing the properties found in property format in the input string
     */
    public static TreeSet findProperties(String input, TreeSet set) {
        return findProperties(input, set, false);
    }

    /**
     * Search the given string for properties and returns the found properties in a set
     * 
     * @param input
     *            The string to search
     * @param set
     *            The set that will contain the properties found in property format in the input string
     * @param acceptEscapes
     *            used to force accept the escape chars
     * @return a set containing the properties found in property format in the input string
     */
    public static TreeSet findProperties(String input, TreeSet set, boolean acceptEscapes) {
        // The constructor does all the parsing. Names are added to the caller's set, so entries
        // from earlier calls remain there.
        new PropertyParser(input, set, acceptEscapes, new HashMap());
        return set;
    }

    /**
     * Substitute all properties in the given string with their resolved values.
     * <p>
     * Prevents from using escape sequence
     * 
     * @param input
     *            The string to search
     * @param propertiesMap
     *            The properties map to perform substitution
     * @return the input string with all properties replaced
     */
    public static String substituteProperties(String input, HashMap propertiesMap) {
        return substituteProperties(input, false, propertiesMap);
    }

    /**
     * Substitute all properties in the given string with their resolved values.
     * 
     * @param input
     *            The string to search
     * @param acceptEscapes
     *            used to force accept the escape chars
     * @param propertiesMap
     *            The properties map to perform substitution
     * @return the input string with all properties replaced
     */
    public static String substituteProperties(String input, boolean acceptEscapes, HashMap propertiesMap) {
        PropertyParser pe = new PropertyParser(input, new TreeSet(), acceptEscapes, propertiesMap);
        return pe.getPropertySubstitutedString();
    }

    /**
     * Searches for a specific property within the set of possible parsed results.
     * <p>
     * Note: If using Java escapes (eg: \\ will be processed to \) they will be processed by this function.
     * 
     * @param input
     *            the string to search through
     * @param property
     *            against which parsed properties are compared
     * @return true, if the input contained the property<br>
     *         false, otherwise
     */
    public static boolean usesProperty(String input, String property) {
        // Escapes are honoured here, so a backslash-$ is not counted. Malformed input throws
        // IllegalArgumentException.
        TreeSet set = PropertyParser.findProperties(input);
        return set.contains(property);
    }

    /**
     * Detects and store any Java properties in the inputed String. This constructor will do all the work of finding all
     * of the Java properties in the inputString.
     * 
     * @param inputString
     *            the input string to process
     * @param set
     *            The set that will contain the properties found in Java format in the input string
     * @param acceptEscapes
     *            used to force accept the escape chars
     * @param properties
     *            The properties map to perform substitution
     * @throws IllegalArgumentException
     *             if a property token ($) is not immediately followed by an open brace, unless the token is escaped (\$)
     * @throws IllegalArgumentException
     *             if a close brace is not found for an opener
     * @throws IllegalArgumentException
     *             if an open brace follows an open brace before finding a close brace (nesting not supported)
     */
    public PropertyParser(String inputString, TreeSet set, boolean acceptEscapes, HashMap properties)
            throws IllegalArgumentException {
        buffer = new StringBuffer();

        this.inputString = inputString;
        currentIndex = 0;
        isEscape = false;
        this.acceptEscape = acceptEscapes;
        // With a null map, every ${name} is dropped from the output.
        this.propertiesMap = properties != null ? properties : new HashMap();

        // Each step advances currentIndex by at least one, so the loop ends.
        while (currentIndex < this.inputString.length()) {
            parseNextChar(set);
        }
    }

    /**
     * Parses the next char, performing any necessary actions
     * 
     * @throws IllegalArgumentException
     *             if the property format is invalid
     */
    private void parseNextChar(TreeSet set) {
        char nextChar = currentChar();

        // processProperty moves currentIndex past the closing brace itself, hence the early
        // return.
        if (nextChar == JAVA_PROPERTY && !isEscape) {
            set.add(processProperty());
            return;
        }

        // The backslash is swallowed and only marks the next char as literal. So a doubled
        // backslash yields one, backslash-$ yields a literal $, and a backslash at the end of
        // input is dropped.
        if (nextChar == ESCAPE && !isEscape) {
            if (this.acceptEscape) {
                buffer.append(nextChar);
            } else {
                isEscape = true;
            }
        } else {

            isEscape = false;
            buffer.append(nextChar);
        }
        currentIndex++;
    }

    /**
     * Process a property value.
     * 
     * @throws IllegalArgumentException
     *             if the property format is invalid
     */
    private String processProperty() throws IllegalArgumentException {
        StringBuffer propertyName = new StringBuffer();
        // Skips the $. A $ at the very end of input is refused as a missing open brace.
        currentIndex++;

        if (currentIndex >= this.inputString.length() || currentChar() != OPEN_BRACE) {
            throw new IllegalArgumentException(Messages.getString("PropertyParser.ExpectedOpenBrace", new Object[] { //$NON-NLS-1$
                    Character.valueOf(PropertyParser.JAVA_PROPERTY), this.inputString }));
        }

        // Collects chars up to the first close brace; backslashes inside the braces are part of
        // the name, and ${} gives an empty name. Example: "x${a}y" with a mapped to "1" gives
        // "x1y" and adds "a" to the set.
        while (true) {
            currentIndex++;
            if (this.currentIndex < this.inputString.length()) {
                char nextChar = currentChar();
                if (nextChar == CLOSE_BRACE) {
                    currentIndex++;
                    String propertyValue = (String) propertiesMap.get(propertyName.toString());
                    // A name with no value is left out of the output but still returned for the
                    // set.
                    if(propertyValue != null) buffer.append(propertyValue);
                    return propertyName.toString();

                } else if (nextChar == OPEN_BRACE) {
                    throw new IllegalArgumentException(Messages.getString("PropertyParser.NestedOpenBraceUnsupportedIn", //$NON-NLS-1$
                            this.inputString));
                }
                propertyName.append(nextChar);
            } else {
                throw new IllegalArgumentException(Messages.getString("PropertyParser.ExpectedCloseBrace", //$NON-NLS-1$
                        this.inputString));
            }
        }
    }

    /**
     * Returns the character at the current index in the inputString
     */
    private char currentChar() {
        return inputString.charAt(currentIndex);
    }

    /**
     * @return the inputString with all known Java property values substituted correctly
     */
    public String getPropertySubstitutedString() {
        return buffer.toString();
    }
}
