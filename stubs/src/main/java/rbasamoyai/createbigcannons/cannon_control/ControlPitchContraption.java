// Stand-in for Create Big Cannons' ControlPitchContraption (the mod can't be had here): a block
// entity that aims and fires a mounted cannon.
package rbasamoyai.createbigcannons.cannon_control;

public interface ControlPitchContraption {
}
