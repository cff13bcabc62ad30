package dev.jab125.minimega.mod.data;

import dev.jab125.minimega.grf.element.__ROOT__;

import net.minecraft.server.packs.resources.Resource;

/**
 * One playable map file: its rule tree and its template.
 */
public record MapVariant(__ROOT__ gameRules, Resource map) {
}
