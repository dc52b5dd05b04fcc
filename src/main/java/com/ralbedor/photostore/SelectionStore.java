/*
 * Holds process-wide static state: a list of paths and a pending queue.
 */
package com.ralbedor.photostore;

import java.util.ArrayList;
import java.util.LinkedList;

public class SelectionStore {
    public static ArrayList selectedPaths = new ArrayList();
    private static LinkedList pendingQueue = null;
}
