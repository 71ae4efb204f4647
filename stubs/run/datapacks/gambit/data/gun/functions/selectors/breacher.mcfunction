# Gives the breacher loadout: the tag marks the pick.
tag @s add breacher
