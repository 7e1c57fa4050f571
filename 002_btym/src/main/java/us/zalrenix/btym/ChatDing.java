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
	/**
	 * Shared by all players and chats: a note read from config stays for later events.
	 */
	public Note note = Note.natural(1, Note.Tone.F);
	public Instrument inst = Instrument.PIANO;
	
	@EventHandler( priority = EventPriority.NORMAL )
    public void onChat( PlayerChatEvent e )
    {
		// Each online player hears the ding at a block under their own position; playNote sends
		// the sound to that player only.
		for(final Player p : Bukkit.getServer().getOnlinePlayers())
		{
			// A note block is placed two blocks below the player; its previous state is restored afterwards
			final Block block = p.getLocation().subtract(0, 2, 0).getBlock();
		
			// Captured before the type change, so update(true) later restores the original block
			// despite the new type.
			final BlockState bs = block.getState();
			final Location loc = block.getLocation();	
			
			FileConfiguration c = getConfig();    
			
			block.setType(Material.NOTE_BLOCK);
			block.getState().update(true);
			block.setType(Material.NOTE_BLOCK);
			block.getState().update(true);
			
			// Note.Tone.valueOf needs an exact enum name such as F; other text throws.
			if (c.getString("tone").equalsIgnoreCase("flat"))
			{
				note = Note.flat(c.getInt("ocatave"), Note.Tone.valueOf(c.getString("note")));
			} else if (c.getString("tone").equalsIgnoreCase("flat"))
			{
				note = Note.flat(c.getInt("ocatave"), Note.Tone.valueOf(c.getString("note")));
			} else if (c.getString("tone").equalsIgnoreCase("flat"))
			{
				note = Note.flat(c.getInt("ocatave"), Note.Tone.valueOf(c.getString("note")));
			}
			if (c.getString("instrument").equalsIgnoreCase("piano"))
			{
				
				
			} else if(c.getString("instrument").equalsIgnoreCase("bass_drum"))
			{
				
				
			}else if(c.getString("instrument").equalsIgnoreCase("snare_drum"))
			{
				
				
			}else if(c.getString("instrument").equalsIgnoreCase("sticks"))
			{
				
				
			}else if(c.getString("instrument").equalsIgnoreCase("bass_guitar"))
			{
				
				
			}
			
			
			Bukkit.getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){
			     @Override
			     public void run() {
				p.playNote(loc, inst, note);
				}
			},1L);
		
			Bukkit.getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable(){
			    @Override
			    public void run() {
				bs.update(true);
				}
			},1L);
			
	
		}
    }
	
	public void onEnable()
	{
		// Writes default values into the saved file so the keys read in onChat exist.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
}
