/*
 * Interface for setting and reading a boolean flag that marks an object as a summoned minion.
 */
package dev.gardetec.summoners.accessors;

public interface SummonedMinionAccess {
    void setSummonedMinion(boolean summonedMinion);

    boolean isSummonedMinion();
}
