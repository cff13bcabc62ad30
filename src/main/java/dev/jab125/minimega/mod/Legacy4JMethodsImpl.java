/*
 * Constructing an instance replaces Legacy4JMethods.setColorId with a hook that casts the player
 * to LegacyPlayerInfo and sets its identifier index.
 */
package dev.jab125.minimega.mod;

import wily.legacy.entity.LegacyPlayerInfo;

public class Legacy4JMethodsImpl {

    public Legacy4JMethodsImpl() {
        setup();
    }

    private void setup() {
        Legacy4JMethods.setColorId = (p,v)->{
            ((LegacyPlayerInfo)p).setIdentifierIndex(v);
        };
    }

}
