/*
 * Holds one rule document with map options, a spawn set, a checkpoint, a thermal area and a block
 * override. The element-tree test and the codec test both parse it and compare against it, so both
 * readers are checked on the same input.
 */
package dev.jab125.minimega.grf;

/**
 * A rule file written for the tests, in the form the element tree writes it back.
 */
public final class GrfSamples {
    /**
     * Dropping each whitespace run between > and < leaves no whitespace text nodes, so a DOM parse
     * of this text can equal the rebuilt tree node for node.
     */
    public static final String RULES = """
            <__ROOT__>
              <MapOptions themeId="2" order="1.5"/>
              <LevelRules ruleType="0">
                <OnGameStartSpawnPositions>
                  <SpawnPositionSet method="0">
                    <UpdatePlayer spawnX="1" spawnY="64" spawnZ="2" xRot="0" yRot="90"/>
                  </SpawnPositionSet>
                </OnGameStartSpawnPositions>
                <Checkpoint id="1" x0="0" x1="10" y0="60" y1="70" z0="0" z1="10">
                  <UpdatePlayer spawnX="5" spawnY="65" spawnZ="5" xRot="10" yRot="180"/>
                </Checkpoint>
                <ThermalArea name="lift" liftForceModifier="1.0" speedBoost="0.5" staticLift="0.0" targetHeight="80.0" boostDirection="OMNI_NORTH" x0="0.0" x1="1.0" y0="2.0" y1="3.0" z0="4.0" z1="5.0"/>
                <BlockOverride from="minecraft:stone" to="minecraft:air"/>
              </LevelRules>
            </__ROOT__>
            """.replaceAll(">\\s+<", "><");

    private GrfSamples() {
    }
}
