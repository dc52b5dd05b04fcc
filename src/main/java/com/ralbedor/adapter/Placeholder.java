/*
 * Declares an empty package-private class with no members.
 */
package com.ralbedor.adapter;

class Placeholder {
}
