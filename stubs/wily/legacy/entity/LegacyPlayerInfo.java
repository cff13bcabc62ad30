// Stand-in for Legacy4J's LegacyPlayerInfo: what Legacy4J keeps on each player, here the index of the colour its name is shown in.
package wily.legacy.entity;

public interface LegacyPlayerInfo {
    void setIdentifierIndex(int index);
}
