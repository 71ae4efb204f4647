# Gives the sentry loadout: the tag marks the pick.
tag @s add sentry
