/*
 * Plays a configured note to every online player whenever someone chats. For each player it
 * snapshots the block two below them, turns it into a note block, plays the note there one tick
 * later, and restores the snapshot after the same delay. Instrument, tone and octave are re-read
 * from the plugin config on each message.
 */
package us.zalrenix.btym;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatDing extends JavaPlugin implements Listener
{
    public Note note = Note.natural(1, Note.Tone.F);
    public Instrument inst = Instrument.PIANO;

    @EventHandler(priority = EventPriority.NORMAL)
    public void onChat(final PlayerChatEvent e)
    {
        for (final Player p : Bukkit.getServer().getOnlinePlayers())
        {
            final Block block = p.getLocation().subtract(0, 2, 0).getBlock();
            // Snapshot taken before the type change, so the later forced update puts the original
            // block back.
            final BlockState bs = block.getState();
            final Location loc = block.getLocation();
            
            FileConfiguration c = getConfig();
            
            block.setType(Material.NOTE_BLOCK);
            block.getState().update(true);
            
            // Throws if the configured tone or instrument name matches no enum constant once
            // uppercased.
            note = Note.flat(c.getInt("ocatave"), Note.Tone.valueOf(c.getString("note").toUpperCase()));
            inst = Instrument.valueOf(c.getString("instrument").toUpperCase());
            
            Bukkit.getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable()
            {
                @Override
                public void run()
                {
                    p.playNote(loc, inst, note);
                }
            }, 1L); // 1 tick delay
            
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
            {
                @Override
                public void run()
                {
                    bs.update(true);
                }
            }, 1L);
        }
    }
    
    public void onEnable()
    {
        // Fills missing keys from the bundled defaults and writes them to disk before any chat is
        // handled.
        getConfig().options().copyDefaults(true);
        saveConfig();
        
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    }
}
