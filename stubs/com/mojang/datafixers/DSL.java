// Stand-in for DataFixerUpper's DSL: only the named type references a DataFixer is asked to update.
package com.mojang.datafixers;

public interface DSL {
    interface TypeReference {
        String typeName();
    }
}
