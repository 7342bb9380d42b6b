/*
 * Declares an empty package-private class with no members.
 */
package com.ralvivan;

class EmptyMarker {
}
