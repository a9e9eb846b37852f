/*
 * Immutable carrier of the single Count passed at construction, read back through getCount.
 */
package com.quadero.app.util;

import com.quadero.app.domain.Count;

public class UnreadChangedEvent {
    private Count count;
    public UnreadChangedEvent(Count count){
        this.count=count;
    }

    public Count getCount(){
        return  count;
    }
}
