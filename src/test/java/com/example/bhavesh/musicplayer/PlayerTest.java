package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerTest extends AppTest {
    @Test
    public void opensOnTheFirstSongOfTheLibrary() throws Exception {
        open();
        assertEquals("Blue Hour", MainActivity.songNameView.getText().toString());
        assertEquals("Milo Grant", MainActivity.songArtistView.getText().toString());
        assertEquals("1/6", MainActivity.songCountView.getText().toString());
    }
}
