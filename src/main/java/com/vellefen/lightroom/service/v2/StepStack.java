/*
 * Keeps a linear history of string states with a cursor for undo and redo. push moves the cursor
 * forward and makes the new entry the last one redo can reach. undo and redo move the cursor
 * inside that range and return the entry there, and peek reads the entry under the cursor.
 */
package com.vellefen.lightroom.service.v2;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 撤销，加重做采用标准的栈处理，
 *
 */
public class StepStack implements Serializable {

    /**
     * Position of the current entry. It is -1 until the first push, so peek needs a push before
     * it.
     */
    private int index = -1;
    /**
     * One past the last position redo may reach; entries beyond it are ignored.
     */
    private int size = 0;
    private List<String> stack = new LinkedList<String>();

    /**
     * Undo stops at position 0, so the first pushed state can never be undone away.
     */
    public boolean undoAble() {
        return index > 0;
    }

    public boolean redoAble() {
        return index < size - 1;
    }

    public void push(String s) {
        index += 1;
        // A push after undo drops the redo range, because size is set to just past the new entry.
        size = index + 1;
        stack.add(index, s);
    }

    public String peek() {
        return stack.get(index);
    }

    public String undo() {
        if (undoAble()) {
            index -= 1;
            return stack.get(index);
        }
        return null;
    }

    public String redo() {
        if (redoAble()) {
            index += 1;
            return stack.get(index);
        }
        return null;
    }


    /**
     * Traced: after pushes 1 to 4, the two undos return "3" and "2" and redo returns "3". After
     * pushing "5", the two undos return "3" and "2".
     */
    public static void main(String[] args) {
        StepStack stack = new StepStack();
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("1");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("2");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("3");
        stack.push("4");
        System.out.println(" undo " + stack.undo());
        System.out.println(" undo " + stack.undo());
        System.out.println(" " + stack.undoAble() + stack.redoAble());

        System.out.println(" redo " + stack.redo());
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        stack.push("5");
        System.out.println(" " + stack.undoAble() + stack.redoAble());
        System.out.println(" undo " + stack.undo());
        System.out.println(" undo " + stack.undo());
    }


}
