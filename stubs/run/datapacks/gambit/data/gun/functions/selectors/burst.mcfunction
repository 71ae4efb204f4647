# Gives the burst loadout: the tag marks the pick.
tag @s add burst
