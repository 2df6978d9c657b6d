/*
 * Runs a fixed pool of six animals together with two particle systems and a sound player. setSize
 * must be called before moves or draws, because it creates both particle systems, spawns the first
 * four animals and loads their bitmaps. A touch on an animal starts an OnaraParticle burst from it
 * and sends every other slot into a reaction status; a touch elsewhere goes to KusaPar.make
 * instead. shock flings every living animal. After either kind of trigger, TouchInvalid blocks
 * further touches and shakes until moves finds every living animal back in status 0 or 1.
 */
package jp.ne.ralrinor.android.onara.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class AnimalController {
    /**
     * Set by OnaraStart from the target's isDokuKinoko. It picks the big sound, statuses 8 and 9
     * instead of 2 and 3, and is passed to OnaPar.make.
     */
    boolean Kinoko;
    int MyH;
    int MyW;
    /**
     * Per-tick count of living animals whose status after moving is neither 0 nor 1; when it is
     * zero, touch input is unblocked.
     */
    int NotNormal;
    /**
     * bodyY of the best candidate in the current touch scan; only meaningful once touch is not -1.
     */
    float frontY;
    long lastTouchTime;
    long nowtime;
    /**
     * Reused within one tick: first the event code from move, then the animal's status.
     */
    int moveResult;
    int retPar;
    int touch;
    AnimalObject[] Animals = null;
    /**
     * Draw order, holding indices into Animals, or -1 for dead slots; rebuilt on every draws call.
     */
    int[] sortary = null;
    /**
     * One frame array per animal type, null while no living animal uses that type; indexed by
     * type, then by bodypos or facepos.
     */
    MyBitmap[][] bAnimal = null;
    MyBitmap bAwa = null;
    OnaraParticle OnaPar = null;
    KusaParticle KusaPar = null;
    MySound Sounds = null;
    /**
     * Set after a successful touch on an animal or a shock that hit something; cleared only in
     * moves.
     */
    boolean TouchInvalid = false;
    Rect rDst = null;
    /**
     * Scratch flags per type, rebuilt on each loadAnimalBmp call.
     */
    boolean[] typeLoaded = new boolean[Globals.AnimalBmpRes.length];
    Context con = null;

    public AnimalController(Context _con) {
        this.con = _con;
        // Six slots are made, but setSize only spawns the first four; the AnimalObject constructor
        // leaves every slot dead.
        this.Animals = new AnimalObject[6];
        for (int i = 0; i < this.Animals.length; i++) {
            this.Animals[i] = new AnimalObject(this.con);
        }
        this.sortary = new int[6];
        this.bAnimal = new MyBitmap[Globals.AnimalBmpRes.length][];
        for (int i = 0; i < Globals.AnimalBmpRes.length; i++) {
            this.bAnimal[i] = null;
        }
        this.Sounds = new MySound(this.con);
        this.rDst = new Rect();
    }

    /**
     * The particle systems are created only on the first call, so a later call keeps their
     * original size, while the four animals are respawned each time.
     */
    public void setSize(int _MyW, int _MyH) {
        Globals.Log("AnimalContoller:setSize!!");
        this.MyW = _MyW;
        this.MyH = _MyH;
        if (this.OnaPar == null) {
            this.OnaPar = new OnaraParticle(this.con, this.MyW, this.MyH);
        }
        if (this.KusaPar == null) {
            this.KusaPar = new KusaParticle(this.con, this.MyW, this.MyH);
        }
        for (int i = 0; i < 4; i++) {
            // Cleared first so that a slot stays dead if make finds no permitted type, rather than
            // keeping its old state.
            this.Animals[i].isAlive = false;
            this.Animals[i].make(Globals.RandomNum(this.MyW), Globals.RandomNum(this.MyH), this.MyW, this.MyH);
        }
        // Must follow the respawn so bAnimal holds frames for every type draws will index.
        loadAnimalBmp();
    }

    // Loads bitmaps for animal types in use and recycles those no longer needed
    public void loadAnimalBmp() {
        for (int i = 0; i < this.typeLoaded.length; i++) {
            this.typeLoaded[i] = false;
        }
        for (int i = 0; i < this.Animals.length; i++) {
            if (this.Animals[i].isAlive) {
                this.typeLoaded[this.Animals[i].type] = true;
            }
        }
        for (int i = 0; i < Globals.AnimalBmpRes.length; i++) {
            if (this.typeLoaded[i]) {
                // moves calls this every tick, so frames are loaded only when the type has no row
                // yet.
                if (this.bAnimal[i] == null) {
                    Globals.Log("AnimalType(" + i + ") Use! to ...AnimalType(" + i + ") load!");
                    this.bAnimal[i] = new MyBitmap[Globals.AnimalBmpRes[i].length];
                    for (int j = 0; j < Globals.AnimalBmpRes[i].length; j++) {
                        this.bAnimal[i][j] = new MyBitmap(this.con, Globals.AnimalBmpRes[i][j]);
                    }
                }
            } else if (this.bAnimal[i] != null) {
                // No living animal uses this type any more, so its bitmaps are recycled and the
                // row is dropped; it is reloaded if the type comes back.
                Globals.Log("AnimalType(" + i + ") Nouse! to ...AnimalType(" + i + ") recycle!");
                for (int j = 0; j < Globals.AnimalBmpRes[i].length; j++) {
                    this.bAnimal[i][j].bmp.recycle();
                }
                this.bAnimal[i] = null;
            }
        }
    }

    /**
     * Recreates the player released by Pause; the soundplay_ helpers skip playback while Sounds is
     * null.
     */
    public void Resume() {
        Globals.Log("AnimalContoller:Resume");
        if (this.Sounds == null) {
            this.Sounds = new MySound(this.con);
        }
    }

    public void Pause() {
        Globals.Log("AnimalContoller:pause");
        this.Sounds.release();
        this.Sounds = null;
    }

    /**
     * Ignored entirely while TouchInvalid is set.
     */
    public void putTouchPoint(float x, float y) {
        if (!this.TouchInvalid) {
            // pick the frontmost (largest Y) touched animal
            this.touch = -1;
            for (int i = 0; i < this.Animals.length; i++) {
                // The comparison is strict, so between two hits with equal bodyY the lower index
                // wins. Example: hits at bodyY 300 and 420 pick the one at 420.
                if (this.Animals[i].isAlive && this.Animals[i].isTouch(x, y) && (this.touch == -1 || this.Animals[i].bodyY > this.frontY)) {
                    this.touch = i;
                    this.frontY = this.Animals[i].bodyY;
                }
            }
            if (this.touch != -1) {
                OnaraStart(this.touch);
                this.TouchInvalid = true;
                return;
            }
            // The return code picks a sound: 1, 2 or 3 play the three born sounds, and any other
            // value plays nothing.
            this.retPar = this.KusaPar.make(x, y);
            if (this.retPar == 1) {
                soundplay_born();
            } else if (this.retPar == 2) {
                soundplay_born2();
            } else if (this.retPar == 3) {
                soundplay_born3();
            }
        }
    }

    /**
     * Out-of-range targets are ignored. The target's isAlive is not checked here.
     */
    public void OnaraStart(int target) {
        if (target >= 0 && target < this.Animals.length) {
            if (this.Animals[target].isDokuKinoko) {
                soundplay_onaraBig();
                this.Kinoko = true;
                this.Animals[target].setStatus(8);
            } else {
                soundplay_onara();
                this.Kinoko = false;
                this.Animals[target].setStatus(2);
            }
            // The last size argument is the square of current size over the type's base size.
            // Example: nowsize 1.5 with AnimalSize 1.0 gives 2.25.
            this.OnaPar.make(this.Animals[target].bodyX, this.Animals[target].bodyY, this.Animals[target].isRight, this.Animals[target].sizeBodyW2, (float) Math.pow(this.Animals[target].nowsize / Globals.AnimalSize[this.Animals[target].type], 2.0d), this.Kinoko);
            // The poison flag is consumed by a single trigger.
            this.Animals[target].isDokuKinoko = false;
            // Every other slot, dead ones included, gets the reaction status. Dead slots are not
            // moved, and make resets their status when they spawn.
            for (int targetLoop = 0; targetLoop < this.Animals.length; targetLoop++) {
                if (targetLoop != target) {
                    if (this.Kinoko) {
                        this.Animals[targetLoop].setStatus(9);
                    } else {
                        this.Animals[targetLoop].setStatus(3);
                    }
                }
            }
            // Adds one point per trigger, whatever its kind.
            GlobalsRewards.rewardsAddStorePoint(this.con, 1);
        }
    }

    public void moves() {
        this.nowtime = System.currentTimeMillis();
        this.NotNormal = 0;
        for (int i = 0; i < this.Animals.length; i++) {
            if (this.Animals[i].isAlive) {
                this.moveResult = this.Animals[i].move(this.KusaPar);
                // Codes 1–3 come from KusaPar.eat; 10 and 11 come from the 2→4 and 4→5 transitions
                // in AnimalObject.move. Any other code is silent.
                switch (this.moveResult) {
                    case 1:
                        soundplay_eat();
                        break;
                    case 2:
                        soundplay_eat2();
                        break;
                    case 3:
                        soundplay_eat();
                        break;
                    case 10:
                        soundplay_ehehe();
                        break;
                    case 11:
                        soundplay_warai();
                        break;
                }
                // The status is read after move, so transitions made during this tick already
                // count.
                this.moveResult = this.Animals[i].getStatus();
                if (!(this.moveResult == 0 || this.moveResult == 1)) {
                    this.NotNormal++;
                }
            }
        }
        // Runs after every animal has moved, so a type chosen by a status-6 respawn gets its
        // frames before the next draws.
        loadAnimalBmp();
        this.KusaPar.move();
        this.OnaPar.move();
        if (this.NotNormal == 0) {
            this.TouchInvalid = false;
        }
    }

    public void draws(Canvas c) {
        this.KusaPar.draw(c);
        // Dead slots become -1 so the sort and the draw loop skip them.
        for (int i = 0; i < this.Animals.length; i++) {
            this.sortary[i] = this.Animals[i].isAlive ? i : -1;
        }
        // order by Y so animals further down are drawn on top
        for (int i = 0; i < this.sortary.length; i++) {
            if (this.sortary[i] != -1) {
                for (int j = i + 1; j < this.sortary.length; j++) {
                    if (this.sortary[j] != -1) {
                        // This exchange pass also swaps whenever the earlier entry is in status 2
                        // or 4, which pushes those animals later so they are drawn over the rest.
                        // Example: bodyY 500 before 200 swaps, so the one at 200 is drawn first.
                        if (this.Animals[this.sortary[i]].bodyY > this.Animals[this.sortary[j]].bodyY || this.Animals[this.sortary[i]].status == 2 || this.Animals[this.sortary[i]].status == 4) {
                            int swap = this.sortary[i];
                            this.sortary[i] = this.sortary[j];
                            this.sortary[j] = swap;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < this.sortary.length; i++) {
            if (this.sortary[i] != -1 && this.Animals[this.sortary[i]].isAlive) {
                AnimalObject animal = this.Animals[this.sortary[i]];
                int status = animal.getStatus();
                animal.setBodyDst(this.rDst);
                c.save();
                // Right-facing animals are drawn mirrored around the centre of their destination
                // rectangle.
                if (animal.isRight) {
                    c.scale(-1.0f, 1.0f, this.rDst.centerX(), this.rDst.centerY());
                }
                // Statuses 10 and 11 are also flipped vertically, matching headset2, which places
                // the face below the body.
                if (status == 10 || status == 11) {
                    c.scale(1.0f, -1.0f, this.rDst.centerX(), this.rDst.centerY());
                }
                c.drawBitmap(this.bAnimal[animal.type][animal.bodypos].bmp, this.bAnimal[animal.type][animal.bodypos].src, this.rDst, null);
                c.restore();
                // rDst is reused; setFaceDst overwrites the body rectangle before the face is
                // drawn.
                animal.setFaceDst(this.rDst);
                c.save();
                if (animal.isRight) {
                    c.scale(-1.0f, 1.0f, this.rDst.centerX(), this.rDst.centerY());
                }
                if (status == 10 || status == 11) {
                    c.scale(1.0f, -1.0f, this.rDst.centerX(), this.rDst.centerY());
                }
                c.drawBitmap(this.bAnimal[animal.type][animal.facepos].bmp, this.bAnimal[animal.type][animal.facepos].src, this.rDst, null);
                c.restore();
            }
        }
        // Drawn last so the burst appears over the animals.
        this.OnaPar.draw(c);
    }

    /**
     * The sound plays and touch is blocked only if at least one animal was alive.
     */
    public void shock() {
        if (!this.TouchInvalid) {
            boolean shockflag = false;
            for (int i = 0; i < this.Animals.length; i++) {
                if (this.Animals[i].isAlive) {
                    this.Animals[i].shock();
                    shockflag = true;
                }
            }
            if (shockflag) {
                soundplay_kyaaa();
                this.TouchInvalid = true;
            }
        }
    }

    /**
     * Each soundplay_ helper checks Sounds for null, so sounds are silently skipped between Pause
     * and Resume.
     */
    public void soundplay_born() {
        if (this.Sounds != null) {
            this.Sounds.playBorn();
        }
    }

    public void soundplay_born2() {
        if (this.Sounds != null) {
            this.Sounds.playBorn2();
        }
    }

    public void soundplay_born3() {
        if (this.Sounds != null) {
            this.Sounds.playBorn3();
        }
    }

    public void soundplay_eat() {
        if (this.Sounds != null) {
            this.Sounds.playEat();
        }
    }

    public void soundplay_eat2() {
        if (this.Sounds != null) {
            this.Sounds.playEat2();
        }
    }

    public void soundplay_onara() {
        if (this.Sounds != null) {
            this.Sounds.playOnara();
        }
    }

    public void soundplay_onaraBig() {
        if (this.Sounds != null) {
            this.Sounds.playOnaraBig();
        }
    }

    public void soundplay_ehehe() {
        if (this.Sounds != null) {
            this.Sounds.playEhehe();
        }
    }

    public void soundplay_warai() {
        if (this.Sounds != null) {
            this.Sounds.playWarai();
        }
    }

    public void soundplay_kyaaa() {
        if (this.Sounds != null) {
            this.Sounds.playKyaaa();
        }
    }
}
