package equalizer

/**
 * The game EQ helper that GameEqualizerManager holds; the manager calls none of its members.
 */
class GameEqHelper
