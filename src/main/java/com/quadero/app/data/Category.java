/*
 * Groups the sub-categories of each data area as nested enums, all Serializable through this
 * interface, so any constant can be passed as a Category.
 */
package com.quadero.app.data;

import java.io.Serializable;

public interface Category extends Serializable{

    enum Status implements Category {
        PUBLIC, FIRENDS, HOTS, BULLETIN
    }

    enum Inbox implements Category {
        ALL, COMMENT, METION, DM
    }

    enum Todo implements Category {
        UNDO, DONE, IGNORE
    }

    enum Draft implements Category {
        STATUS, COMMENT, FORWARD
    }

    enum User implements Category {
        ALL, METION, DM
    }

}
