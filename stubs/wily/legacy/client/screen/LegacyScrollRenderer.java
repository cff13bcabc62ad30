// Stand-in for Legacy4J's LegacyScrollRenderer: draws scroll arrows; the stand-in draws nothing.
package wily.legacy.client.screen;

public class LegacyScrollRenderer {
}
