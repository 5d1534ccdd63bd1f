// Stand-in for the AdColony SDK's zone (not served), under the name the code uses.
package unnamed;

public class ColonyZone {
}
