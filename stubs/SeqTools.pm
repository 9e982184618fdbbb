# Shared code of the plain stand-ins in this folder for the outside analysis programs: reading
# FASTA, printing GFF, exact matches of two sequences, and scoring count matrices against a
# background.
package SeqTools;
use strict;
use warnings;
use Exporter 'import';
use List::Util qw(max min sum);
our @EXPORT = qw(read_fasta gff print_gff exact_matches read_background read_matrices score_word best_score scan_matrices);

# ([name, SEQUENCE], ...); dies when the file holds no sequence
sub read_fasta {
    my ($path) = @_;
    open my $in, '<', $path or die "Cannot read $path: $!\n";
    my (@seqs, $current);
    while (my $line = <$in>) {
        if ($line =~ /^>\s*(\S*)/) { $current = [$1, '']; push @seqs, $current; }
        elsif ($current) { $line =~ s/\s+//g; $current->[1] .= uc $line; }
    }
    close $in;
    die "No sequence in $path\n" unless grep { length $_->[1] } @seqs;
    return @seqs;
}

sub gff { return join("\t", @_) . "\n"; }

sub print_gff { print "Coming next: GFF\n", @_, "GFF done\n"; }

# the maximal exact matches of at least $min bases: ([start1, start2, length], ...), 1-based; an N
# matches nothing. Each diagonal is compared at once: the XOR of the two overlapping substrings is
# "\0" where they agree, and the N of the first sequence are set apart by a mask.
sub exact_matches {
    my ($s1, $s2, $min) = @_;
    my ($l1, $l2) = (length $s1, length $s2);
    (my $n_mask = $s1) =~ tr/N/\0/c;
    $n_mask =~ tr/N/\1/;
    my @found;
    for my $diagonal (-$l2 + 1 .. $l1 - 1) {
        my ($i, $j) = $diagonal >= 0 ? ($diagonal, 0) : (0, -$diagonal);
        my $length = min($l1 - $i, $l2 - $j);
        my $diff = (substr($s1, $i, $length) ^ substr($s2, $j, $length)) | substr($n_mask, $i, $length);
        while ($diff =~ /\0{$min,}/g) {
            push @found, [$i + $-[0] + 1, $j + $-[0] + 1, $+[0] - $-[0]];
        }
    }
    return sort { $a->[0] <=> $b->[0] || $a->[1] <=> $b->[1] } @found;
}

# lines "base frequency" for A, C, G and T
sub read_background {
    my ($path) = @_;
    open my $in, '<', $path or die "Cannot read $path: $!\n";
    my %bg;
    while (<$in>) { $bg{uc $1} = $2 if /^\s*([ACGTacgt])\s+([0-9.eE-]+)/; }
    close $in;
    die "No background for A, C, G and T in $path\n" if grep { !$bg{$_} } qw(A C G T);
    return \%bg;
}

# ">name" lines, each followed by one line of counts "A C G T" per position
sub read_matrices {
    my ($path) = @_;
    open my $in, '<', $path or die "Cannot read $path: $!\n";
    my @matrices;
    while (<$in>) {
        if (/^>\s*(\S+)/) { push @matrices, [$1, []]; }
        elsif (@matrices && /^\s*([\d.]+)\s+([\d.]+)\s+([\d.]+)\s+([\d.]+)/) { push @{$matrices[-1][1]}, [$1, $2, $3, $4]; }
    }
    close $in;
    die "No matrix in $path\n" unless @matrices;
    return @matrices;
}

my %column = (A => 0, C => 1, G => 2, T => 3);

# log2 odds of one base at one position, the counts smoothed with pseudo * background
sub position_score {
    my ($counts, $bg, $pseudo, $base) = @_;
    my $p = ($counts->[$column{$base}] + $pseudo * $bg->{$base}) / (sum(@$counts) + $pseudo);
    return $p > 0 ? log($p / $bg->{$base}) / log(2) : undef;
}

# score of a word of the matrix's width; undef when it holds another letter or an impossible base
sub score_word {
    my ($rows, $bg, $pseudo, $word) = @_;
    return undef if $word =~ /[^ACGT]/;
    my $score = 0;
    for my $i (0 .. $#$rows) {
        my $s = position_score($rows->[$i], $bg, $pseudo, substr($word, $i, 1));
        return undef unless defined $s;
        $score += $s;
    }
    return $score;
}

sub best_score {
    my ($rows, $bg, $pseudo) = @_;
    return sum(map { my $row = $_; max(map { position_score($row, $bg, $pseudo, $_) // -1e9 } qw(A C G T)) } @$rows);
}

# GFF lines of the windows of each sequence (-f) that score at least $cut->(rows, background)
# under each matrix (-m; only those named in the -l list, when one is given) against the
# background (-b)
sub scan_matrices {
    my ($option, $source, $pseudo, $cut) = @_;
    my @seqs = read_fasta($option->{f});
    my $bg = read_background($option->{b});
    my @matrices = read_matrices($option->{m});
    if ($option->{l}) {
        open my $in, '<', $option->{l} or die "Cannot read $option->{l}: $!\n";
        my %listed = map { /(\S+)/ ? ($1 => 1) : () } <$in>;
        @matrices = grep { $listed{$_->[0]} } @matrices;
    }
    push @$_, $cut->($_->[1], $bg) for @matrices;
    my @lines;
    for my $seq (@seqs) {
        for my $matrix (@matrices) {
            my ($rows, $min) = @$matrix[1, 2];
            for my $i (0 .. length($seq->[1]) - @$rows) {
                my $word = substr($seq->[1], $i, scalar @$rows);
                my $score = score_word($rows, $bg, $pseudo, $word);
                push @lines, gff($seq->[0], $source, $matrix->[0], $i + 1, $i + @$rows, sprintf('%.2f', $score), '+', '.', "site $word")
                    if defined $score && $score >= $min;
            }
        }
    }
    return @lines;
}

1;
