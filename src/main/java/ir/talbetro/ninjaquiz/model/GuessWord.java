/*
 * Immutable pairing of an integer id with a boxed Character, which may be null because nothing
 * checks it.
 */
package ir.talbetro.ninjaquiz.model;

public class GuessWord {
    private Character character;
    private int id;

    public GuessWord(int id, Character character) {
        this.character = character;
        this.id = id;
    }

    public Character getCharacter() {
        return character;
    }

    public int getId() {
        return id;
    }
}
