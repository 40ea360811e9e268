// Placeholder for the game's script: the engine stand-in runs no script.
console.log("main.js loaded");
