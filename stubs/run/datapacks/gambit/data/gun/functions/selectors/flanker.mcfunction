# Gives the flanker loadout: the tag marks the pick.
tag @s add flanker
